/*
 * Single callback receiving the clicked ContentModel item.
 */
package com.alsaro.ihtadayt.Interface;

import com.alsaro.ihtadayt.Model.ContentModel;

public interface OnMaktabaListener {
    void onItemClick(ContentModel item);
}
