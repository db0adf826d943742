/*
 * Tap callback for one ContentModel.CountableDTO entry, which also passes the clicked view and a
 * text view.
 */
package com.alsaro.ihtadayt.Interface;

import android.view.View;
import android.widget.TextView;

import com.alsaro.ihtadayt.Model.ContentModel;

public interface countableClickListener {
    void onClickItem(ContentModel.CountableDTO item, View view, TextView textView);
}
