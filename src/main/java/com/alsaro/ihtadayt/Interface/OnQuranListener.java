/*
 * Single callback receiving the QuranModel of a clicked sura.
 */
package com.alsaro.ihtadayt.Interface;

import com.alsaro.ihtadayt.Model.QuranModel;

public interface OnQuranListener {
    void onItemClick(QuranModel sura);
}
