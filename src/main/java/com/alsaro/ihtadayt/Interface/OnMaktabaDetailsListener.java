package com.alsaro.ihtadayt.Interface;

import com.alsaro.ihtadayt.Model.ContentModel;

public interface OnMaktabaDetailsListener {

    void onItemClick(ContentModel title);
    void onItemDownloadClick(ContentModel.ItemsBean title);
}
