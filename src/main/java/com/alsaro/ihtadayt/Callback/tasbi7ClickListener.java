/*
 * Callbacks for tasbi7Model items: a tap, a favourite toggle with its current state and id, share
 * and delete, each receiving the view involved.
 */
package com.alsaro.ihtadayt.Callback;

import android.view.View;
import android.widget.TextView;

import com.alsaro.ihtadayt.Model.tasbi7Model;

public interface tasbi7ClickListener {
    void onClickItem(tasbi7Model item, View view, TextView textView);
    void onFavItem(tasbi7Model item, TextView fav, Boolean isfav, String id);
    void onShareItem(tasbi7Model item, View share);
    void onDeleteItem(tasbi7Model item, View delete);
}
