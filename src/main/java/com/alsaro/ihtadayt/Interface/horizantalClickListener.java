/*
 * Single callback passing a clicked string item and its view.
 */
package com.alsaro.ihtadayt.Interface;

import android.view.View;

public interface horizantalClickListener  {
    void onClickItem(String item, View view);
}
