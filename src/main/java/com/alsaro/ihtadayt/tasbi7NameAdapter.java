/*
 * Lists tasbi7Model entries by the title of each entry's first data item, with that item's count
 * shown only when it is not zero. Taps go to the listener together with the count view. When the
 * first entry's first title is a fixed weekday name, the list is treated as a list of days. In
 * that case the card whose title matches today's Arabic weekday name, in the Asia/Beirut zone, is
 * highlighted.
 */
package com.alsaro.ihtadayt;

import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.alsaro.ihtadayt.Callback.tasbi7ClickListener;
import com.alsaro.ihtadayt.Model.tasbi7Model;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class tasbi7NameAdapter extends RecyclerView.Adapter<tasbi7NameAdapter.AdkarViewHolder> {
    public Float textSize = 22F;
    private ArrayList<tasbi7Model> mAdkarArrayList;
    /**
     * Receives card taps. It is the only way this adapter reports user actions.
     */
    final tasbi7ClickListener listener;

    public tasbi7NameAdapter(tasbi7ClickListener listener, ArrayList<tasbi7Model> exampleList) {
        mAdkarArrayList = exampleList;
        this.listener = listener;
    }

    public void setTextSizes(Float textSizes){
        textSize = textSizes;
        notifyDataSetChanged();
    }

    public static class AdkarViewHolder extends RecyclerView.ViewHolder {
        public TextView mDouaa;
        public TextView mTimes;
        public CardView adkar_card;

        public AdkarViewHolder(View itemView) {
            super(itemView);
            mDouaa = itemView.findViewById(R.id.douaa);
            mTimes = itemView.findViewById(R.id.times);
            adkar_card = itemView.findViewById(R.id.adkar_card);
        }
    }

    @Override
    public AdkarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v1 = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adkar, parent, false);
        AdkarViewHolder evh = new AdkarViewHolder(v1);
        return evh;
    }

    @Override
    public void onBindViewHolder(final AdkarViewHolder adkarViewHolder, final int position) {
        // Binding uses getData().get(0) without a check, so every entry needs at least one data
        // item.
        final tasbi7Model currentItem = mAdkarArrayList.get(position);

        // The day-list test looks only at the first entry. For any other list the card color is
        // never set here.
        if(mAdkarArrayList.get(0).getData().get(0).getTitle().equals("الاثنين")){
            DateFormat df = new SimpleDateFormat("EEEE", new Locale("ar"));
            df.setTimeZone(TimeZone.getTimeZone("Asia/Beirut"));
            String dayOfTheWeek = df.format(new Date());
            Log.e("dayOfTheWeek", "onBindViewHolder: " + dayOfTheWeek );
            // Today's name is formatted with an Arabic locale, so it matches only titles written
            // as full Arabic weekday names.
            if(currentItem.getData().get(0).getTitle().equals(dayOfTheWeek)){
                adkarViewHolder.adkar_card.setCardBackgroundColor(Color.parseColor("#e2cd19"));
            } else {
                // The non-matching card is reset to white because recycled views keep the color
                // from their previous bind.
                adkarViewHolder.adkar_card.setCardBackgroundColor(Color.WHITE);
            }
        }
        adkarViewHolder.mDouaa.setText(currentItem.getData().get(0).getTitle());
        adkarViewHolder.mDouaa.setTextSize(textSize);
        adkarViewHolder.adkar_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickItem(currentItem, v,adkarViewHolder.mTimes);
            }
        });

        // A count of 0 hides the view entirely, which also clears any text left over from a
        // recycled row.
        if(currentItem.getData().get(0).getCount() != 0){
            adkarViewHolder.mTimes.setVisibility(View.VISIBLE);
            adkarViewHolder.mTimes.setText(""+currentItem.getData().get(0).getCount());
        }else {adkarViewHolder.mTimes.setVisibility(View.GONE);}

    }

    @Override
    public int getItemCount() {
        return mAdkarArrayList.size();
    }

}
