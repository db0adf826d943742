/*
 * Feeds a grid with ContentModel rows plus an optional loading row at the end. The constructor
 * stores the caller's list as both the shown list and the full list, so at first they are the same
 * object. filter either points the shown list back at the full list or swaps in a new filtered
 * list. setLoading adds or removes one extra position at the end. While isLoading is true,
 * getCount, getItem, getItemViewType and getView all treat the position equal to the shown size as
 * the loading row. Each item row is colored by its category, loads its thumbnail with Picasso and
 * reports clicks to the listener.
 */
package com.alsaro.ihtadayt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;
import com.alsaro.ihtadayt.Interface.OnShohadaListener;
import com.alsaro.ihtadayt.Model.ContentModel;

import java.util.ArrayList;

public class ShohadaAdapter extends BaseAdapter {
    OnShohadaListener listener;
    /**
     * The list the grid shows. It is either the same object as mShohadaAllList (after construction
     * or an empty filter) or a new list built by filter.
     */
    private ArrayList<ContentModel> mShohadaArrayList = new ArrayList<>();
    private ArrayList<ContentModel> mShohadaAllList = new ArrayList<>();
    Context context;
    private boolean isLoading;
    private static final int VIEW_TYPE_ITEM = 0;
    private static final int VIEW_TYPE_LOADING = 1;

    /**
     * Both fields keep the caller's reference. If the caller appends a page to data and notifies
     * while no filter is active, the new entries show without another call.
     */
    public ShohadaAdapter(Context context, ArrayList<ContentModel> data, OnShohadaListener listener) {
        this.context = context;
        this.mShohadaArrayList = data;
        this.mShohadaAllList = data;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // The loading row adds one position. For example, 10 items with isLoading true give 11,
        // and index 10 is the loading row.
        return mShohadaArrayList.size() + (isLoading ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        // The loading position has no ContentModel, so callers of getItem must handle null there.
        if (isLoading && position == mShohadaArrayList.size()) {
            return null; // Loading item
        }
        return mShohadaArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an item's id changes when filter reorders or shrinks the
        // list.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two row types, so the grid never recycles the loading row for an item.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0 or 1, which stays inside the two types declared by getViewTypeCount. This is
        // why a recycled convertView always matches the row it is reused for.
        return (isLoading && position == mShohadaArrayList.size()) ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        // A recycled loading view needs no binding, so it is returned unchanged.
        if (viewType == VIEW_TYPE_LOADING) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_loading, parent, false);
            }
            return convertView;
        }
        
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.activity_shohada_gridview, parent, false);
        }
        // The listener is set again on every bind because convertView may come from another row.
        // The handler reads mShohadaArrayList when it is clicked, using the position this row was
        // bound with.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(mShohadaArrayList.get(position));
            }
        });
        TextView selectedText = convertView.findViewById(R.id.selectedText);
        selectedText.setText(mShohadaArrayList.get(position).getTitle());

        TextView selectedCat = convertView.findViewById(R.id.selectedCat);
        selectedCat.setText(mShohadaArrayList.get(position).getCategory());
        // Every branch sets both the title color and the category background, so a recycled row
        // never keeps the previous row's colors. Two category strings share one style, and any
        // unlisted category gets appgreen. The category must not be null, because a switch on a
        // null String throws NullPointerException.
        switch (mShohadaArrayList.get(position).getCategory()){
            case "شهداء السرايا اللبنانية لمقاومة الاحتلال الاسرائيلي":
                selectedText.setTextColor(ContextCompat.getColor(context, R.color.catt_2));
                selectedCat.setBackgroundResource(R.color.cat_11);
                break;
            case "شهداء المقاومة الفلسطينية":
            case "شهداء المقاومة الفلسطينية في لبنان":
                selectedText.setTextColor(ContextCompat.getColor(context, R.color.catt_2));
                selectedCat.setBackgroundResource(R.color.cat_8);
                break;
            case "شهداء الصحافة":
                selectedText.setTextColor(ContextCompat.getColor(context, R.color.catt_2));
                selectedCat.setBackgroundResource(R.color.cat_12);
                break;
            case "شهداء الحزب السوري القومي الاجتماعي":
                selectedText.setTextColor(ContextCompat.getColor(context, R.color.cat_6));
                selectedCat.setBackgroundResource(R.color.cat_6);
                break;
            case "شهداء المقاومة الإسلامية":
                selectedText.setTextColor(ContextCompat.getColor(context, R.color.catt_2));
                selectedCat.setBackgroundResource(R.color.cat_2);

                break;
            case "الشهداء المدنيّون":
                selectedText.setTextColor(ContextCompat.getColor(context, R.color.cat_3));
                selectedCat.setBackgroundResource(R.color.cat_3);
                break;
            case "شهداء الجيش اللبناني":
                selectedText.setTextColor(ContextCompat.getColor(context, R.color.cat_5));
                selectedCat.setBackgroundResource(R.color.cat_5);

                break;
            case "شهداء الدفاع المدني - جمعية الرسالة":
                selectedText.setTextColor(ContextCompat.getColor(context, R.color.catt_10));
                selectedCat.setBackgroundResource(R.color.cat_10);
                break;
            case "شهداء قوى الأمن الداخلي اللبناني":
                selectedText.setTextColor(ContextCompat.getColor(context, R.color.cat_13));
                selectedCat.setBackgroundResource(R.color.cat_13);
                break;
            case "شهداء الجماعة الاسلامية - قوات الفجر":
                selectedText.setTextColor(ContextCompat.getColor(context, R.color.cat_4));
                selectedCat.setBackgroundResource(R.color.cat_4);

                break;
            case "شهداء أفواج المقاومة اللبنانية - أمل":
                selectedText.setTextColor(ContextCompat.getColor(context, R.color.cat_1));
                selectedCat.setBackgroundResource(R.color.cat_1);
                break;
            case "شهداء الدفاع المدني - الهيئة":
                selectedText.setTextColor(ContextCompat.getColor(context, R.color.cat_9));
                selectedCat.setBackgroundResource(R.color.cat_9);
                break;
            case "شهداء الجمعية الطبية الإسلامية":
                selectedText.setTextColor(ContextCompat.getColor(context, R.color.cat_7));
                selectedCat.setBackgroundResource(R.color.cat_7);
                break;
            default:
                selectedText.setTextColor(ContextCompat.getColor(context, R.color.appgreen));
                selectedCat.setBackgroundResource(R.color.appgreen);
        }

        ImageView selectedImage = convertView.findViewById(R.id.selectedImage);

        // The placeholder shows while the image loads and also replaces it on failure. A new
        // into() on the same recycled ImageView replaces Picasso's earlier request for it.
        Picasso.get()
                .load(mShohadaArrayList.get(position).getThumbnail())
                .placeholder(R.drawable.default_image_grid)
                .error(R.drawable.default_image_grid)
                .into(selectedImage);

       return convertView;
    }

    /**
     * charText must not be null. mShohadaAllList is the caller's full list and is never changed
     * here: empty text shows it again, so pages the caller adds later still show. Otherwise a new
     * list holds only entries whose name contains the text (case-sensitive), in their original
     * order; an entry with no name never matches.
     */
    public void filter(String charText) {
        // On empty text this new list is dropped, and the shown list becomes the full list itself.
        mShohadaArrayList = new ArrayList<>();
        if (charText.length() == 0) {
            mShohadaArrayList = mShohadaAllList;
        } else {
            for (ContentModel item : mShohadaAllList) {
                // String.contains matches any substring. For example, "ab" matches the name "cab"
                // but not "Cab".
                if (item.getName() != null && item.getName().contains(charText)) {
                    mShohadaArrayList.add(item);
                }
            }
        }
        // The grid redraws with the new count and rows. The loading row stays at the end if
        // isLoading is still set.
        notifyDataSetChanged();
    }

    /**
     * Sets the loading state of the adapter
     */
    public void setLoading(boolean isLoading) {
        // Toggling the flag changes getCount by exactly one, so the grid is notified right away.
        this.isLoading = isLoading;
        notifyDataSetChanged();
    }
}
