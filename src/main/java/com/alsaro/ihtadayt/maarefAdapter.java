/*
 * A grid adapter that shows one menModel per cell with its name and content. The list and the
 * OnMaarefListener come in through the constructor. A click on a cell passes the item at that
 * position to the listener. Item ids are simply positions.
 */
package com.alsaro.ihtadayt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alsaro.ihtadayt.Callback.OnMaarefListener;
import com.alsaro.ihtadayt.Model.menModel;

import java.util.ArrayList;

public class maarefAdapter extends BaseAdapter {
    Context context;
    private ArrayList<menModel> mMaarefArrayList = new ArrayList<>();
    OnMaarefListener listener;
    /**
     * The passed list replaces the empty default and is used as given, so its size drives
     * getCount.
     */
    public maarefAdapter(Context context, ArrayList<menModel> mMaarefArrayList, OnMaarefListener listener) {
        this.context = context;
        this.mMaarefArrayList = mMaarefArrayList;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return mMaarefArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return mMaarefArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A layout is inflated only when no recycled view is offered; a recycled view is reused as
        // is.
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_maaref_gridview,parent,false);
        // The listener is set again on every bind, so a recycled view reports the item at its
        // current position and not the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(mMaarefArrayList.get(position));
            }
        });
        TextView maaref_title = convertView.findViewById(R.id.maaref_title);
        TextView maaref_content = convertView.findViewById(R.id.maaref_content);
        maaref_title.setText(mMaarefArrayList.get(position).getName());
        maaref_content.setText(mMaarefArrayList.get(position).getContent());
        return convertView;
    }
}
