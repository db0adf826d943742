package com.alsaro.ihtadayt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alsaro.ihtadayt.Model.QuranModel;

import java.util.ArrayList;

/** One cell per verse: its number and text. */
public class QuranDetailsAdapter extends BaseAdapter {
    ArrayList<QuranModel.VersesBean> list;

    public QuranDetailsAdapter(Context context, ArrayList<QuranModel.VersesBean> list) {
        this.list = list;
    }

    public void filterList(ArrayList<QuranModel.VersesBean> filtered) {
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
        if (view == null)
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_sora, parent, false);
        QuranModel.VersesBean verse = list.get(position);
        ((TextView) view.findViewById(R.id.tvNumber)).setText(String.valueOf(verse.getId()));
        ((TextView) view.findViewById(R.id.selectedTextContent)).setText(verse.getText());
        view.findViewById(R.id.tvInfo).setVisibility(View.GONE);
        return view;
    }
}
