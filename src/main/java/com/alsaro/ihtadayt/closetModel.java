package com.alsaro.ihtadayt;

/** A number with the index it came from (monesabetAll.findClosest). */
public class closetModel {

    private int number, index;

    public int getNumber() {
        return number;
    }

    public int getIndex() {
        return index;
    }
}
