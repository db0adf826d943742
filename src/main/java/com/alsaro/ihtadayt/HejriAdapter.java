/*
 * Binds a list of hejri entries into RecyclerView cards and picks one of two row layouts from each
 * entry's id. Card taps and checkbox taps are passed to a hejriClickListener. Entries with id 0
 * use the hejri layout and put their text in the expandable view; every other entry uses the adkar
 * layout and the plain text view. The theme resource and the checkbox flag are fixed at
 * construction, and the shared text size can be changed through setTextSizes; all three are read
 * on every bind. When the first entry is the weekday name, today's weekday row is painted with the
 * highlight colour.
 */
package com.alsaro.ihtadayt;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.alsaro.ihtadayt.Callback.hejriClickListener;
import com.alsaro.ihtadayt.Util.ExpandableTextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class HejriAdapter extends RecyclerView.Adapter<HejriAdapter.AdkarViewHolder> {
    /**
     * Read by position on every call; the constructor keeps the caller's list itself, so the
     * caller's later changes show up once the adapter is notified.
     */
    private ArrayList<hejri> mAdkarArrayList;
    final hejriClickListener listener;
    public Context context;
    /**
     * Applied in scaled pixels to whichever text view a row uses; it stays 22 until setTextSizes
     * replaces it.
     */
    public Float textSize = 22f;
    /**
     * Only equality with R.style.AppTheme is tested, and that test picks the check strip's
     * background colour.
     */
    int thm;
    private final int SHOW_default = 0;
    private final int SHOW_rajab = 1;
    private final int SHOW_sha3ban = 2;
    private final int SHOW_ramadan = 3;
    Boolean CheckVisible;


    public HejriAdapter(hejriClickListener listener, ArrayList<hejri> adkarList, int thm, Context context, Boolean checkVisible) {
        this.thm = thm;
        this.mAdkarArrayList = adkarList;
        this.listener = listener;
        this.context = context;
        this.CheckVisible = checkVisible;
    }

    /**
     * Rebinds every row, because onBindViewHolder is the only place the size reaches the views.
     */
    public void setTextSizes(Float textSizes){
        textSize=textSizes;
        notifyDataSetChanged();
    }



    @NonNull
    @Override
    public AdkarViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        Log.e("itemid", "onCreateViewHolder: " + viewType);
        View view;
        if (viewType == SHOW_default) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hejri, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adkar, parent, false);
        }
        AdkarViewHolder adkarViewHolder = new AdkarViewHolder(view);
        return adkarViewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        if (mAdkarArrayList.get(position).getId() == 0) {
            return SHOW_default;
        }
        return SHOW_rajab;
    }

    @Override
    public void onBindViewHolder(@NonNull final AdkarViewHolder adkarViewHolder, final int i) {

        final hejri currentItem = mAdkarArrayList.get(i);

        // The checkbox and its strip show or hide together; the strip gets a theme colour only
        // when it is shown.
        if (CheckVisible) {
            adkarViewHolder.check_done.setVisibility(View.VISIBLE);
            adkarViewHolder.adkar_linear_check.setVisibility(View.VISIBLE);
            if (thm == R.style.AppTheme) {
                adkarViewHolder.adkar_linear_check.setBackgroundColor(context.getColor(R.color.light_blue_900));

            } else {
                adkarViewHolder.adkar_linear_check.setBackgroundColor(context.getColor(R.color.background));

            }

        } else {
            adkarViewHolder.check_done.setVisibility(View.GONE);
            adkarViewHolder.adkar_linear_check.setVisibility(View.GONE);
        }

        // For the weekday list, highlight today's entry
        if (mAdkarArrayList.get(0).getDouaa().equals("الاثنين")) {
            // Formats the current moment as the full Arabic weekday name in the Asia/Beirut zone
            // rather than the device zone, so the row whose text equals that name is today's.
            DateFormat simple = new SimpleDateFormat("EEEE", new Locale("ar"));
            simple.setTimeZone(TimeZone.getTimeZone("Asia/Beirut"));
            Date date = new Date();
            String dayOfTheWeek = simple.format(date);
            Log.e("dayOfTheWeek", "onBindViewHolder: "+dayOfTheWeek );
            if (currentItem.getDouaa().equals(dayOfTheWeek)) {
                adkarViewHolder.adkar_card.setCardBackgroundColor(Color.parseColor("#e2cd19"));

            } else if (!adkarViewHolder.check_done.isChecked()) {
                adkarViewHolder.adkar_card.setCardBackgroundColor(Color.WHITE);
            }
        }


        // Same id test as getItemViewType, so the text goes to the view found in the layout chosen
        // for this row.
        if (mAdkarArrayList.get(i).getId() != 0) {
            adkarViewHolder.mDouaa.setText(Html.fromHtml(currentItem.getDouaa()));
            adkarViewHolder.mDouaa.setTextSize(textSize);


        } else {
            adkarViewHolder.mDouaa2.setText(Html.fromHtml(currentItem.getDouaa()));
            adkarViewHolder.mDouaa2.setTextSize(textSize);
        }


        // Re-created on each bind so the listener captures this row's entry, not the one from an
        // earlier bind of the reused holder.
        adkarViewHolder.adkar_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickItem(currentItem, v, adkarViewHolder.mTimes);
            }
        });

        adkarViewHolder.check_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCheckBoxItem(currentItem, v, adkarViewHolder.adkar_card);
            }
        });

        // The literal string "null" marks an entry with no count text and hides the view; any
        // other value, empty included, is shown.
        if (!currentItem.getTimes().equals("null")) {
            adkarViewHolder.mTimes.setVisibility(View.VISIBLE);
            adkarViewHolder.mTimes.setText(currentItem.getTimes());
            Log.e("currentString2", "onBindViewHolder: "+currentItem.getTimes()+" / "+currentItem.getDouaa());

        }else{
            Log.e("currentString1", "onBindViewHolder: "+currentItem.getTimes()+" / "+currentItem.getDouaa());
            adkarViewHolder.mTimes.setVisibility(View.GONE);
        }



    }

    @Override
    public int getItemCount() {
        return mAdkarArrayList.size();
    }

    public static class AdkarViewHolder extends RecyclerView.ViewHolder {
        public CheckBox check_done;
        public TextView mDouaa;
        public ExpandableTextView mDouaa2;
        public TextView mTimes;
        public CardView adkar_card;
        LinearLayout adkar_linear_check;

        public AdkarViewHolder(View itemView) {
            super(itemView);
            check_done = itemView.findViewById(R.id.check_done);
            mDouaa = itemView.findViewById(R.id.douaa);
            mDouaa2 = itemView.findViewById(R.id.douaa2);
            mTimes = itemView.findViewById(R.id.times);
            adkar_card = itemView.findViewById(R.id.adkar_card);
            adkar_linear_check = itemView.findViewById(R.id.adkar_linear_check);

        }
    }


    /**
     * Sends message plus two trailing newlines as plain text through a system chooser, with the
     * app name as subject. Any exception while building or starting the intent is caught and
     * reported with a short toast.
     */
    public void shareMessage(Context context, String message) {
        try {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
            String sAux = message;
            sAux = sAux + "\n\n";
            i.putExtra(Intent.EXTRA_TEXT, sAux);
            context.startActivity(Intent.createChooser(i, "choose one"));
        } catch (Exception e) {
            Toast.makeText(context, "خلل في المشاركة، الرجاء الإعادة", Toast.LENGTH_SHORT).show();
        }

    }
}
