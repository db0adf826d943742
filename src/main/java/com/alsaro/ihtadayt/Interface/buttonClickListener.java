/*
 * Tap callback for one ContentModel.ButtonsDTO entry, which also passes the clicked view and a
 * text view.
 */
package com.alsaro.ihtadayt.Interface;

import android.view.View;
import android.widget.TextView;

import com.alsaro.ihtadayt.Model.ContentModel;

public interface buttonClickListener {
    void onClickItem(ContentModel.ButtonsDTO item, View view, TextView textView);
}
