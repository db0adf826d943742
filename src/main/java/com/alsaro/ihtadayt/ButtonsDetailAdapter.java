/*
 * Adapter that shows each linked ButtonsDTO as a card whose title is the item's name rendered from
 * HTML. A tap on the card passes the item bound at that position to the buttonClickListener.
 * setTextSizes changes the title size and rebinds every row.
 */
package com.alsaro.ihtadayt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.alsaro.ihtadayt.Interface.buttonClickListener;
import com.alsaro.ihtadayt.Model.ContentModel;

import java.util.ArrayList;

public class ButtonsDetailAdapter extends RecyclerView.Adapter<ButtonsDetailAdapter.AdkarViewHolder> {
    private ArrayList<ContentModel.ButtonsDTO> mButtonsArrayList;
    final buttonClickListener listener;
    /**
     * Title text size applied at every bind. setTextSizes replaces it.
     */
    public Float textSize=18f;
    public Context context;

    int thm;
    public  ButtonsDetailAdapter(  buttonClickListener listener,ArrayList<ContentModel.ButtonsDTO> mButtonsArrayList, int thm, Context context) {
        this.thm = thm;
        this.mButtonsArrayList = mButtonsArrayList;
        this.listener = listener;
        this.context = context;

    }

public void setTextSizes(Float textSize) {
    this.textSize = textSize;
    notifyDataSetChanged();
}

    public static class AdkarViewHolder extends RecyclerView.ViewHolder {
        public TextView mTitle;
        public TextView mDouaa;
        public TextView mTimes;
        public CardView adkar_card;

        /**
         * button_item provides only the title and the card here; mDouaa and mTimes are not looked
         * up.
         */
        public AdkarViewHolder(View itemView) {
            super(itemView);
            mTitle = itemView.findViewById(R.id.title);
            adkar_card = itemView.findViewById(R.id.adkar_card);
        }
    }
    @Override
    public AdkarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.button_item, parent, false);
        AdkarViewHolder evh = new AdkarViewHolder(v);
        return evh;
    }
    @Override
    public void onBindViewHolder(final AdkarViewHolder adkarViewHolder, @SuppressLint("RecyclerView") int position) {
        final ContentModel.ButtonsDTO currentItem = mButtonsArrayList.get(position);
        // An empty name hides the title view instead of showing blank text.
        if (!currentItem.getName().equals("")) {
            adkarViewHolder.mTitle.setVisibility(View.VISIBLE);
            adkarViewHolder.mTitle.setText(fromHtml(currentItem.getName()));
            adkarViewHolder.mTitle.setTextSize(textSize);
        } else {
            adkarViewHolder.mTitle.setVisibility(View.GONE);
        }
        // The listener is set again on each bind, so a recycled holder reports the item it
        // currently shows.
        adkarViewHolder.adkar_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickItem(currentItem, v, adkarViewHolder.mTimes);
            }
        });
    }

    /**
     * A null input gives an empty Spanned. On API 24 and later it parses in legacy mode, and on
     * older versions it uses the one-argument call.
     */
    public static Spanned fromHtml(String html) {
        if (html == null) {
            // return an empty spannable if the html is null
            return new SpannableString("");
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // FROM_HTML_MODE_LEGACY is the behaviour that was used for versions below android N
            // we are using this flag to give a consistent behaviour
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(html);
        }
    }


    @Override
    public int getItemCount() {
        return mButtonsArrayList.size();
    }

}
