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

/** Grid cells of the surahs: number and name; a tap goes to the listener. */
public class QuranAdapter extends BaseAdapter {
    ArrayList<QuranModel> list;
    OnQuranListener listener;

    public QuranAdapter(Context context, ArrayList<QuranModel> list, OnQuranListener listener) {
        this.list = list;
        this.listener = listener;
    }

    public void filterList(ArrayList<QuranModel> filtered) {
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
        final QuranModel item = list.get(position);
        ((TextView) view.findViewById(R.id.tvNumber)).setText(String.valueOf(item.getId()));
        ((TextView) view.findViewById(R.id.selectedTextContent)).setText(item.getName());
        view.findViewById(R.id.tvInfo).setVisibility(View.GONE);
        view.findViewById(R.id.cvSurah).setOnClickListener(v -> listener.onItemClick(item));
        return view;
    }
}
