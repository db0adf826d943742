/*
 * ContentModel callbacks: a tap and a delete pass the view and a category text view, while a
 * category tap passes only the item.
 */
package com.alsaro.ihtadayt.Interface;

import android.view.View;
import android.widget.TextView;

import com.alsaro.ihtadayt.Model.ContentModel;

public interface mainFirstListener {
    void onClickItem(ContentModel item, View view, TextView categoryView);

    void onClickCategory(ContentModel item);

    void onDeleteItem(ContentModel item, View view, TextView categoryView);

}
