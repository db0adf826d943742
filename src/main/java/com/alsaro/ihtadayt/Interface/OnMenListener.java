/*
 * Single callback receiving the menModel item the user tapped.
 */
package com.alsaro.ihtadayt.Interface;

import com.alsaro.ihtadayt.Model.menModel;

public interface OnMenListener {
    void onItemClick(menModel item);

}
