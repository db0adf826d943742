/*
 * Groups a list of counted lines under one id. It is Serializable, so AdkarDay can pass a whole
 * model through an Intent extra. Equality and hashing use only the id, so two models with the same
 * id but different lines count as equal and as one key in a set or map.
 */
package com.alsaro.ihtadayt.Model;

import java.io.Serializable;
import java.util.ArrayList;

/** A named tasbih: its lines with their counts. Two models are equal when their ids are. */
public class tasbi7Model implements Serializable {

    private String id;
    private boolean showMenu;
    private ArrayList<DataBean> data;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isShowMenu() {
        return showMenu;
    }

    public void setShowMenu(boolean showMenu) {
        this.showMenu = showMenu;
    }

    public ArrayList<DataBean> getData() {
        return data;
    }

    public void setData(ArrayList<DataBean> data) {
        this.data = data;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof tasbi7Model)) return false;
        String other = ((tasbi7Model) o).id;
        // Two null ids compare equal.
        return id == null ? other == null : id.equals(other);
    }

    @Override
    public int hashCode() {
        // Matches equals: a null id hashes to 0 and any other id to its string hash.
        return id == null ? 0 : id.hashCode();
    }

    /**
     * Must stay Serializable as well, or serializing the outer model fails on its data list.
     */
    public static class DataBean implements Serializable {
        private String title;
        private int count;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }
}
