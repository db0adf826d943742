/*
 * Immutable pair of two strings, name and data, set once in the constructor and read through the
 * getters.
 */
package com.alsaro.ihtadayt.Model;

public class monesabetModel {

    private String name, data;

    public monesabetModel(String name, String data) {
        this.name = name;
        this.data = data;
    }

    public String getName() {
        return name;
    }

    public String getData() {
        return data;
    }
}
