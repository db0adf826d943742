/*
 * Adapts a list of ContentModel titles for an AdapterView, showing each entry's title and the size
 * of its items list. Row clicks pass the tapped entry to OnMaktabaListener. filterList swaps in a
 * new list and redraws.
 */
package com.alsaro.ihtadayt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alsaro.ihtadayt.Interface.OnMaktabaListener;
import com.alsaro.ihtadayt.Model.ContentModel;

import java.util.ArrayList;

public class MaktabaAdapter extends BaseAdapter {

    /**
     * The constructor replaces this initializer with the caller's list, keeping the reference
     * without copying it.
     */
    private ArrayList<ContentModel> mMaktabaArrayList = new ArrayList<>();
    Context context;
    OnMaktabaListener listener;

    public MaktabaAdapter(Context context, ArrayList<ContentModel> mMaktabaArrayList, OnMaktabaListener listener) {
        this.context = context;
        this.mMaktabaArrayList = mMaktabaArrayList;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return mMaktabaArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return mMaktabaArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever filterList changes the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A layout is inflated only when no recycled row is given.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.activity_maktaba_item, parent, false);
        }
        // The listener is set again on every bind, so a recycled row reports the entry now at its
        // position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(mMaktabaArrayList.get(position));
            }
        });

        TextView tvInfo = convertView.findViewById(R.id.tvInfo);
        TextView tvNumber = convertView.findViewById(R.id.tvNumber);
        TextView selectedTextTitle = convertView.findViewById(R.id.selectedTextTitle);
        TextView selectedTextContent = convertView.findViewById(R.id.selectedTextContent);

        selectedTextTitle.setText(mMaktabaArrayList.get(position).getTitle());

        // The same count is written to two text views.
        int count = mMaktabaArrayList.get(position).getItems().size();
        selectedTextContent.setText("عدد القراء: ");
        tvNumber.setText(count + "");
        tvInfo.setText("عدد القراء: " + count);

        return convertView;
    }

    /**
     * The new list is kept by reference, so later changes by the caller show after the next
     * notify.
     */
    public void filterList(ArrayList<ContentModel> filteredList) {
        mMaktabaArrayList = filteredList;
        notifyDataSetChanged();
    }

}
