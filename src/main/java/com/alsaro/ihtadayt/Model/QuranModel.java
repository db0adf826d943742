/*
 * Holds one surah: its int id, its name and its verses in list order. Each VersesBean pairs an int
 * id with the verse text; all fields are read-only here and start as null or 0.
 */
package com.alsaro.ihtadayt.Model;

import java.util.List;

/** One surah of full.json. */
public class QuranModel {

    private int id;
    private String name;
    private List<VersesBean> verses;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<VersesBean> getVerses() {
        return verses;
    }

    public static class VersesBean {
        private int id;
        private String text;

        public int getId() {
            return id;
        }

        public String getText() {
            return text;
        }
    }
}
