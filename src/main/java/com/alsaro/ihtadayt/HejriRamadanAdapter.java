/*
 * Binds hejri entries into RecyclerView cards, adding a favourite checkbox and, when the first
 * entry carries the first-night title, highlighting the entries for today's Hijri date. Rows are
 * typed by id: id 0 uses the hejri layout and any other id the adkar layout. Each bind resets an
 * unchecked card to white, may then apply the day highlight or a theme colour, and finally the
 * id-3 accent, so later steps override earlier ones. Taps on the card, the done checkbox and the
 * favourite checkbox go to the hejriClickListener. The favourite state is read through
 * utils.loadBooleenProg using the entry's text as the key.
 */
package com.alsaro.ihtadayt;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;
import com.alsaro.ihtadayt.Callback.hejriClickListener;
import com.alsaro.ihtadayt.Util.ExpandableTextView;
import com.alsaro.ihtadayt.Util.utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class HejriRamadanAdapter extends RecyclerView.Adapter<HejriRamadanAdapter.AdkarViewHolder> {
    private ArrayList<hejri> mAdkarArrayList;
    final hejriClickListener listener;
    Context c;
    public Float textSize = 22f;
    int thm;
    private final int SHOW_default = 0;
    private final int SHOW_ramadan = 1;
    /**
     * Both flags are fixed at construction; the check strip is hidden only when both are false.
     */
    Boolean CheckVisible, favVisible;


    public HejriRamadanAdapter(hejriClickListener listener, ArrayList<hejri> adkarList, Context c, int thm, Boolean checkVisible, Boolean favVisible) {
        this.mAdkarArrayList = adkarList;
        this.listener = listener;
        this.c = c;
        this.thm = thm;
        this.CheckVisible = checkVisible;
        this.favVisible = favVisible;
    }

    public void setTextSizes(Float textSizes) {
        textSize = textSizes;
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
        return SHOW_ramadan;
    }

    @Override
    public void onBindViewHolder(@NonNull final AdkarViewHolder adkarViewHolder, final int i) {

        final hejri currentItem = mAdkarArrayList.get(i);

        // thm never changes after construction, so either every row gets the light blue times text
        // or none does.
        if (thm == R.style.AppTheme) {
            adkarViewHolder.mTimes.setTextColor(c.getColor(R.color.light_blue_200));
        }

        if (CheckVisible) {
            adkarViewHolder.check_done.setVisibility(View.VISIBLE);
            adkarViewHolder.adkar_linear_check.setVisibility(View.VISIBLE);


        } else {
            // Only the checkbox is hidden here, so the strip stays available for the favourite
            // box; the strip itself is hidden further down only when both flags are off.
            adkarViewHolder.check_done.setVisibility(View.GONE);
        }
        if (favVisible) {

            // Restored on every bind from the value stored under the entry's text, so two entries
            // with identical text share one favourite flag.
            adkarViewHolder.fav_done.setChecked(utils.loadBooleenProg(c, "" + currentItem.getDouaa()));

        } else {
            adkarViewHolder.fav_done.setVisibility(View.GONE);
        }

        if (thm == R.style.AppTheme) {
            adkarViewHolder.adkar_linear_check.setBackgroundColor(c.getColor(R.color.light_blue_900));

        } else {
            adkarViewHolder.adkar_linear_check.setBackgroundColor(c.getColor(R.color.background));

        }
        if (!CheckVisible && !favVisible) {
            adkarViewHolder.adkar_linear_check.setVisibility(View.GONE);
        }

        adkarViewHolder.check_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCheckBoxItem(currentItem, v, adkarViewHolder.adkar_card);
            }
        });
        // Passes the position captured at bind time, together with the entry and its card.
        adkarViewHolder.fav_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFavCheckBoxItem(currentItem, v, adkarViewHolder.adkar_card, i);
            }
        });
        // A recycled holder may carry another row's colours, so an unchecked card starts from the
        // layout's white.
        if (!adkarViewHolder.check_done.isChecked())
            adkarViewHolder.adkar_card.setCardBackgroundColor(c.getResources().getColor(R.color.white));
        // Day highlighting runs only when the first entry has the first-night title. In other
        // lists, and in months other than Sha'ban and Ramadan, the card keeps that white.
        if (mAdkarArrayList.get(0).getDouaa().equals("أعمال الليلة الأولى")) {
            UmmalquraCalendar ummalquraCalendar;
            // Apply the user's saved Hijri day adjustment
            switch (Integer.parseInt(AboutUs.loadString(c, "hijri", "0"))) {
                case 0:
                    ummalquraCalendar = new UmmalquraCalendar();
                    break;
                case 1:
                    ummalquraCalendar = new UmmalquraCalendar();
                    ummalquraCalendar.add(Calendar.DAY_OF_MONTH, 1);
                    break;
                case 2:
                    ummalquraCalendar = new UmmalquraCalendar();
                    ummalquraCalendar.add(Calendar.DAY_OF_MONTH, 2);
                    break;
                case 3:
                    ummalquraCalendar = new UmmalquraCalendar();
                    ummalquraCalendar.add(Calendar.DAY_OF_MONTH, -1);
                    break;
                case 4:
                    ummalquraCalendar = new UmmalquraCalendar();
                    ummalquraCalendar.add(Calendar.DAY_OF_MONTH, -2);
                    break;
                default:
                    ummalquraCalendar = new UmmalquraCalendar();
                    break;
            }
            Log.e("hijrinow", "onBindViewHolder: "+ummalquraCalendar.getDisplayName(Calendar.MONTH,Calendar.SHORT,new Locale("ar"))+" / "+ummalquraCalendar.get(Calendar.DAY_OF_MONTH));
            // The month is matched by its short Arabic display name. In Sha'ban only the entry
            // whose ramadanId is "1" is highlighted, and the rest take the theme's card colour.
            if (ummalquraCalendar.getDisplayName(Calendar.MONTH,Calendar.SHORT,new Locale("ar")).equals("شعبان")) {
                if (currentItem.getRamadanId().equals("1")) {
                    Log.e("hijrinow1", "onBindViewHolder: "+currentItem.getRamadanId() );
                    adkarViewHolder.adkar_card.setCardBackgroundColor(Color.parseColor("#e2cd19"));
                }else{
                if (thm == R.style.AppTheme) {
                    adkarViewHolder.adkar_card.setCardBackgroundColor(Color.parseColor("#FF039BE5"));

                } else {
                    adkarViewHolder.adkar_card.setCardBackgroundColor(Color.parseColor("#ffffff"));
                }
                }
            } else if (ummalquraCalendar.getDisplayName(Calendar.MONTH,Calendar.SHORT,new Locale("ar")).equals("رمضان")) {
                // Each Ramadan day maps to two entries: ids day*2 and day*2+1
                int hijri1 = ummalquraCalendar.get(Calendar.DAY_OF_MONTH) * 2;
                // Example: on the 5th of Ramadan, hijri1 is 10 and hijri2 is 11, so the entries
                // with ramadanId "10" or "11" are highlighted. The ids are compared as strings, so
                // ramadanId must hold the bare decimal number.
                int hijri2 = hijri1 + 1;
                Log.e("hijrinow", "onBindViewHolder: "+ummalquraCalendar.get(Calendar.DAY_OF_MONTH) + " hijri1 " + hijri1 + " hijri2 " + hijri2);
                if (currentItem.getRamadanId().equals(hijri1 + "") || currentItem.getRamadanId().equals(hijri2 + "")) {

                    adkarViewHolder.adkar_card.setCardBackgroundColor(Color.parseColor("#e2cd19"));
                } else {
                    // Rows that do not match get the theme's card colour, blue under AppTheme and
                    // white otherwise, and this replaces the white reset above.
                    if (thm == R.style.AppTheme) {
                        adkarViewHolder.adkar_card.setCardBackgroundColor(Color.parseColor("#FF039BE5"));

                    } else {
                        adkarViewHolder.adkar_card.setCardBackgroundColor(Color.parseColor("#ffffff"));
                    }
                }
            }
        }

        if (mAdkarArrayList.get(i).getId() != 0) {
            adkarViewHolder.mDouaa.setText(Html.fromHtml(currentItem.getDouaa()));
            adkarViewHolder.mDouaa.setTextSize(textSize);
            // Runs after the day highlight, so on this bind an id-3 row shows the accent card with
            // white text even on its highlighted day.
            if (mAdkarArrayList.get(i).getId() == 3) {


                adkarViewHolder.mDouaa.setTextColor(c.getResources().getColor(R.color.white));
                adkarViewHolder.adkar_card.setCardBackgroundColor(c.getResources().getColor(R.color.colorAccent));

            } else {
                // All other adkar-layout rows go back to black text, which clears the white left
                // on a reused holder by an id-3 row.
                adkarViewHolder.mDouaa.setTextColor(Color.BLACK);
            }


        } else {
            // For id-0 rows only the text and size are set; mDouaa2 keeps the colour the hejri
            // layout gives it.
            adkarViewHolder.mDouaa2.setText(Html.fromHtml(currentItem.getDouaa()));
            adkarViewHolder.mDouaa2.setTextSize(textSize);
        }


        adkarViewHolder.adkar_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickItem(currentItem, v, adkarViewHolder.mTimes);
            }
        });

        // The literal string "null" hides the count view; any other value, empty included, is
        // shown.
        if (!currentItem.getTimes().equals("null")) {
            adkarViewHolder.mTimes.setVisibility(View.VISIBLE);
            adkarViewHolder.mTimes.setText(currentItem.getTimes());
            Log.e("currentString2", "onBindViewHolder: " + currentItem.getTimes() + " / " + currentItem.getDouaa());

        } else {
            Log.e("currentString1", "onBindViewHolder: " + currentItem.getTimes() + " / " + currentItem.getDouaa());
            adkarViewHolder.mTimes.setVisibility(View.GONE);
        }


    }

    @Override
    public int getItemCount() {
        return mAdkarArrayList.size();
    }

    /**
     * Looks up every view that either layout may hold. findViewById returns null for a view absent
     * from the inflated layout, so the bind code may only touch views present for the row's type.
     */
    public static class AdkarViewHolder extends RecyclerView.ViewHolder {
        public CheckBox check_done, fav_done;
        public TextView mDouaa;
        public ExpandableTextView mDouaa2;
        public TextView mTimes;
        public CardView adkar_card;
        LinearLayout adkar_linear_check;

        public AdkarViewHolder(View itemView) {
            super(itemView);
            check_done = itemView.findViewById(R.id.check_done);
            fav_done = itemView.findViewById(R.id.fav_done);
            mDouaa = itemView.findViewById(R.id.douaa);
            mDouaa2 = itemView.findViewById(R.id.douaa2);
            mTimes = itemView.findViewById(R.id.times);
            adkar_card = itemView.findViewById(R.id.adkar_card);
            adkar_linear_check = itemView.findViewById(R.id.adkar_linear_check);

        }
    }


}
