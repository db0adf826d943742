/*
 * The hejri item callbacks plus deletion: a tap, a favourite checkbox with the position, a plain
 * checkbox without one, and a delete that, like the favourite box, passes the card and the
 * position.
 */
package com.alsaro.ihtadayt.Interface;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.alsaro.ihtadayt.hejri;

public interface hejriProgDetailClickListener {
    void onClickItem(hejri item, View view, TextView textView);
    void onFavCheckBoxItem(hejri item, View view, CardView cardView, int position);
    void onCheckBoxItem(hejri item, View view, CardView cardView);
    void onDeleteBoxItem(hejri item, View view, CardView cardView, int position);
}
