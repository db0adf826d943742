/*
 * Adapts a list of RSS items to a GridView. Each cell shows the item's title and description, and
 * a tap passes the item to the listener. The list is held by reference, so changes made by the
 * caller appear after notifyDataSetChanged.
 */
package com.alsaro.ihtadayt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alsaro.ihtadayt.Interface.OnKaedListener;

import java.util.ArrayList;

import me.toptas.rssconverter.RssItem;

public class KaedAdapter extends BaseAdapter {

    Context context;
    /**
     * The empty list is replaced by the constructor's argument.
     */
    private ArrayList<RssItem> mKaedArrayList = new ArrayList<>();
    OnKaedListener listener;


    public KaedAdapter(Context context, ArrayList<RssItem> mKaedArrayList,OnKaedListener listener) {
        this.context = context;
        this.mKaedArrayList = mKaedArrayList;
        this.listener = listener;

    }

    @Override
    public int getCount() {
        return mKaedArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return mKaedArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so they are not stable across list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A recycled view is reused, and a new one is inflated only when none is given.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.activity_kaed_gridview, parent, false);
        }

        // The click listener is set again on every bind, so a recycled view forwards the item at
        // its current position rather than its old one.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.onItemClick(mKaedArrayList.get(position));

            }
        });

        TextView selectedTextTitle = convertView.findViewById(R.id.selectedTextTitle);
        TextView selectedTextContent = convertView.findViewById(R.id.selectedTextContent);
        selectedTextTitle.setText(mKaedArrayList.get(position).getTitle());
        selectedTextContent.setText(mKaedArrayList.get(position).getDescription());

        return convertView;
    }


}
