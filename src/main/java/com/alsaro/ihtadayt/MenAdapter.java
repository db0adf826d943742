/*
 * Shows person entries in a grid, each with a name, a content label coloured by image id and a
 * drawable chosen by that id, and passes a tapped entry to OnMenListener. The constructor keeps
 * the given list for display plus a copy of it, and filter rebuilds the displayed list from that
 * copy and redraws.
 */
package com.alsaro.ihtadayt;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.alsaro.ihtadayt.Interface.OnMenListener;
import com.alsaro.ihtadayt.Model.menModel;

import java.util.ArrayList;

public class MenAdapter extends BaseAdapter {

    /**
     * This is the caller's list itself, not a copy, so the clear and add calls in filter also
     * change the list the caller holds.
     */
    private ArrayList<menModel> mMenArrayList = new ArrayList<>();
    /**
     * Unfiltered snapshot taken at construction. filter reads from it and never changes it.
     */
    private ArrayList<menModel> mMenFiltered = new ArrayList<>();
    Context context;
    OnMenListener listener;

    public MenAdapter(Context context, ArrayList<menModel> menArrayList, OnMenListener listener) {
        this.context = context;
        this.mMenArrayList = menArrayList;
        // keep a separate copy so filtering does not lose the full list
        this.mMenFiltered = menArrayList == null ? null : new ArrayList<>(menArrayList);
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return mMenArrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return mMenArrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        View row = view;

        if (row == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            row = layoutInflater.inflate(R.layout.activity_men_gridview, viewGroup, false);
        }

        // Set on every bind so that a recycled row reports the item at its current position.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(mMenArrayList.get(position));
            }
        });
        TextView rowText = row.findViewById(R.id.selectedText);
        rowText.setText(mMenArrayList.get(position).getName());
        TextView rowCat = row.findViewById(R.id.selectedCat);
        rowCat.setText(mMenArrayList.get(position).getContent());
        int catId = mMenArrayList.get(position).getImage_id();
        // Ids 1 to 3 choose a colour. Any other id sets no background, so the label keeps whatever
        // background it had before.
        switch (catId) {
            case 1:
                rowCat.setBackgroundResource(R.color.colorPrimary);
                break;
            case 2:
                rowCat.setBackgroundResource(R.color.cat2);
                break;
            case 3:
                rowCat.setBackgroundResource(R.color.cat3);
                break;

        }

        // Example: image id 4 gives the name "@drawable/d4", which is resolved at runtime in the
        // app's package.
        String uri = "@drawable/d" + mMenArrayList.get(position).getImage_id();

        int imageResource = context.getResources().getIdentifier(uri, null, context.getPackageName());
        ImageView rowImage = row.findViewById(R.id.selectedImage);

        // The default grid image is shown while the image loads and also if loading fails.
        Picasso.get().load(imageResource).
                placeholder(R.drawable.default_image_grid).
                error(R.drawable.default_image_grid).
                into(rowImage);

        return row;
    }

    //method to filter list based on search text
    public void filter(String charText) {

        Log.e("listSize", "filter0: " + mMenArrayList.size() + " / " + charText);
        Log.e("listSize", "filter1: " + mMenFiltered.size() + " / " + charText);
        // Emptying the list and refilling it from mMenFiltered lets a shorter query widen the
        // result again.
        mMenArrayList.clear();
        Log.e("listSize", "filter2: " + mMenArrayList.size() + " / " + charText);
        Log.e("listSize", "filter3: " + mMenFiltered.size() + " / " + charText);
        // An empty query restores every entry. Otherwise the match is case-sensitive. Example:
        // with the names Ali and Omar, "Al" keeps Ali and "al" keeps none.
        if (charText.length() == 0) {
            mMenArrayList.addAll(mMenFiltered);
        } else {
            Log.e("listSize", "filter21: " + mMenFiltered.size() + " / " + charText);
            for (menModel wp : mMenFiltered) {
                Log.e("listSize", "filter22: " + wp.getName() + " / " + charText);
                if (wp.getName().contains(charText)) {
                    mMenArrayList.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }

}
