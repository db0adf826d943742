/*
 * Single callback receiving the ContentModel item that was tapped.
 */
package com.alsaro.ihtadayt.Interface;

import com.alsaro.ihtadayt.Model.ContentModel;

public interface OnShohadaListener {
    void onItemClick(ContentModel item);
}
