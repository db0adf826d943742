/*
 * Orders menModel items by the compareTo order of their getName values, for sorting them by name.
 */
package com.alsaro.ihtadayt;

import com.alsaro.ihtadayt.Model.menModel;

import java.util.Comparator;

public class ArrayComparator implements Comparator<menModel> {

    @Override
    public int compare(menModel o1, menModel o2) {
        return o1.getName().compareTo(o2.getName());

    }
}
