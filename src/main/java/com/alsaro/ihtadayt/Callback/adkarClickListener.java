/*
 * Adkar click callbacks: a tap passes the item, its view and a text view, and the favourite
 * checkbox adds a card and the position.
 */
package com.alsaro.ihtadayt.Callback;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.alsaro.ihtadayt.Adkar;

public interface adkarClickListener {
    void onClickItem(Adkar item, View view, TextView textView);
    void onFavCheckBoxItem(Adkar item, View view, CardView cardView, int position);
}
