/*
 * A tap hands over a whole ContentModel, while a download hands over a single
 * ContentModel.ItemsBean.
 */
package com.alsaro.ihtadayt.Interface;

import com.alsaro.ihtadayt.Model.ContentModel;

public interface OnMaktabaDetailsListener {

    void onItemClick(ContentModel item);
    void onItemDownloadClick(ContentModel.ItemsBean item);
}
