/*
 * Draws a grid from a list that holds either surah models or verse beans, using one cell layout
 * for both. getView chooses the branch from each item's runtime type. filterList swaps the whole
 * list and redraws the grid. Only surah cells pass taps to the listener.
 */
package com.alsaro.ihtadayt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alsaro.ihtadayt.Interface.OnQuranListener;
import com.alsaro.ihtadayt.Model.QuranModel;

import java.util.ArrayList;

/** Grid cells of surahs (number and name; a tap goes to the listener) or of verses (number and text). */
public class QuranAdapter extends BaseAdapter {
    /**
     * The element type is unchecked, so every item must be a QuranModel or a
     * QuranModel.VersesBean, or the cast in getView throws ClassCastException.
     */
    ArrayList<?> list;
    OnQuranListener listener;

    public QuranAdapter(Context context, ArrayList<?> list, OnQuranListener listener) {
        this.list = list;
        this.listener = listener;
    }

    /**
     * Keeps the caller's list by reference, so later changes the caller makes to it also show at
     * the next redraw.
     */
    public void filterList(ArrayList<?> filtered) {
        list = filtered;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Inflates a new cell only when no recycled view is passed in, and otherwise rebinds the
        // old one.
        if (view == null)
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_sora, parent, false);
        TextView number = view.findViewById(R.id.tvNumber), text = view.findViewById(R.id.selectedTextContent);
        Object item = list.get(position);
        if (item instanceof QuranModel) {
            QuranModel sura = (QuranModel) item;
            number.setText(String.valueOf(sura.getId()));
            text.setText(sura.getName());
            // The listener is reached only from surah cells, so the null listener that
            // QuranDetailsAdapter passes is never called for its verse cells.
            view.findViewById(R.id.cvSurah).setOnClickListener(v -> listener.onItemClick(sura));
        } else {
            QuranModel.VersesBean verse = (QuranModel.VersesBean) item;
            number.setText(String.valueOf(verse.getId()));
            text.setText(verse.getText());
        }
        // The info line is hidden in every cell, whichever branch ran.
        view.findViewById(R.id.tvInfo).setVisibility(View.GONE);
        return view;
    }
}
