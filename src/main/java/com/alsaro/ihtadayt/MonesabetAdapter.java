/*
 * Binds occasion entries into cards in a RecyclerView, showing the content either as plain text or
 * as an HTML bullet list, and the title as a category label. The card whose title equals the
 * daytime string given to the constructor is highlighted, and thm picks between two colour sets.
 * setTextSizes stores a size and redraws every item.
 */
package com.alsaro.ihtadayt;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;
import com.google.android.material.card.MaterialCardView;
import com.alsaro.ihtadayt.Model.ContentModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class MonesabetAdapter extends RecyclerView.Adapter<MonesabetAdapter.AdkarViewHolder> {
    private ArrayList<ContentModel> mAdkarArrayList;
    public Float textSize = 22f;
    UmmalquraCalendar hijriCalendar = new UmmalquraCalendar();
    /**
     * The title to highlight. It is compared with equals against each item's title, so only exact
     * matches are marked.
     */
    String daytime = "";
    /**
     * Theme resource id, compared with R.style.AppTheme to pick the colour set.
     */
    int thm;
    /**
     * Used for the fallback string and for the theme colours.
     */
    Context c;

    public void setTextSizes(Float size) {
        textSize = size;
        notifyDataSetChanged();
    }

    public static class AdkarViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView category;
        public MaterialCardView main_item_card;

        public AdkarViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            category = itemView.findViewById(R.id.category);
            main_item_card = itemView.findViewById(R.id.main_item_card);
        }
    }

    public MonesabetAdapter(ArrayList<ContentModel> exampleList, String daytime, int thm, Context c) {
        mAdkarArrayList = exampleList;
        this.daytime = daytime;
        this.thm = thm;
        this.c = c;
    }

    @NonNull
    @Override
    public AdkarViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_main_item, parent, false);
        AdkarViewHolder evh = new AdkarViewHolder(v);
        return evh;
    }

    @Override
    public void onBindViewHolder(@NonNull AdkarViewHolder holder, int position) {
        ContentModel currentItem = mAdkarArrayList.get(position);


        Log.e("TAGcurrentItem", "onBindViewHolder: " + currentItem.getContent() + "//" + position);
        // Empty content shows the menu_monasabat_2 string instead.
        if (!currentItem.getContent().isEmpty()) {
            // Content containing slashes becomes one bullet per part. Example: "a/b" builds "- a.
            // <br>- b. <br>", and cutting at the last <br> leaves "- a. <br>- b. ", which shows as
            // two lines.
            if (currentItem.getContent().contains("/")) {
                String content = currentItem.getContent();
                // split drops trailing empty parts, so "a/" yields only "- a. ".
                String[] lines = content.split("/");
                StringBuilder formattedContent = new StringBuilder();

                for (String line : lines) {
                    formattedContent.append("- ").append(line).append(".").append(" <br>");
                }
                String result = formattedContent.toString();
                // trim cannot remove the final <br> because the string ends with it, so the cut
                // below does the removal.
                result = result.trim();
                // Remove the last "<br>"
                int lastBreakIndex = result.lastIndexOf("<br>");
                if (lastBreakIndex != -1) {
                    result = result.substring(0, lastBreakIndex);
                }
                holder.title.setText(Html.fromHtml(result, Html.FROM_HTML_MODE_LEGACY));
            } else {
                holder.title.setText(currentItem.getContent());
            }
        } else {
            holder.title.setText(c.getResources().getString(R.string.menu_monasabat_2));
        }
        // The highlighted card uses colorAccent2 under AppTheme and a fixed colour literal under
        // the other theme.
        if (daytime.equals(currentItem.getTitle())) {
            Log.e("testurl2", "onResponse: no internet 1:" + hijriCalendar.get(UmmalquraCalendar.DATE) + " " + hijriCalendar.getDisplayName(UmmalquraCalendar.MONTH, Calendar.SHORT, new Locale("ar")));
            Log.e("testurl2", "onResponse: no internet 1:" + currentItem.getTitle());
            if (thm == R.style.AppTheme) {
                holder.main_item_card.setCardBackgroundColor(c.getColor(R.color.colorAccent2));
            } else {
                holder.main_item_card.setCardBackgroundColor(Color.parseColor("#e2cd19"));
            }
        } else {
            Log.e("testurl2", "onResponse: no internet 0:" + currentItem.getTitle());
            // Other cards get light_blue_600 under AppTheme and a fixed colour literal otherwise.
            if (thm == R.style.AppTheme) {
                holder.main_item_card.setCardBackgroundColor(c.getColor(R.color.light_blue_600));
            } else {
                holder.main_item_card.setCardBackgroundColor(Color.parseColor("#ffffff"));
            }
        }
        // Set visible on every bind because the view holder may be reused.
        holder.category.setVisibility(View.VISIBLE);
        holder.category.setText(currentItem.getTitle());


    }

    @Override
    public int getItemCount() {
        return mAdkarArrayList.size();
    }


}
