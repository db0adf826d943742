/*
 * Single callback receiving the menModel item that was clicked.
 */
package com.alsaro.ihtadayt.Callback;

import com.alsaro.ihtadayt.Model.menModel;

public interface OnMaarefListener {
    void onItemClick(menModel item);
}
