/*
 * Shows a list of Adkar as cards in a RecyclerView and passes every tap back to the
 * adkarClickListener given at construction, keeping no tap state of its own. onCreateViewHolder
 * inflates R.layout.adkar once per holder, and onBindViewHolder fills that holder from the list
 * entry at its position. Each favourite checkbox state is read from utils.loadBooleenProg, keyed
 * by the dua text. The list is held by reference, so after changing it the caller must call the
 * adapter's notify methods.
 */
package com.alsaro.ihtadayt;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.alsaro.ihtadayt.Callback.adkarClickListener;
import com.alsaro.ihtadayt.Util.utils;

import java.util.ArrayList;

/** Rows of Adkar: text, an optional count ("null" hides it) and an optional favourite box. */
public class AdkarAdapter extends RecyclerView.Adapter<AdkarAdapter.AdkarViewHolder> {
    private final ArrayList<Adkar> mAdkarArrayList;
    final adkarClickListener listener;
    Context c;
    /**
     * Fixed for the adapter's life: true shows the favourite box with its saved state, false hides
     * the whole box container on every row.
     */
    boolean favVisible;

    public AdkarAdapter(adkarClickListener listener, ArrayList<Adkar> adkarList, int thm, Context c, boolean favVisible) {
        this.listener = listener;
        this.mAdkarArrayList = adkarList;
        this.c = c;
        this.favVisible = favVisible;
    }

    @NonNull
    @Override
    public AdkarViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AdkarViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adkar, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final AdkarViewHolder holder, int i) {
        final Adkar item = mAdkarArrayList.get(i);
        holder.mDouaa.setText(Html.fromHtml(item.getDouaa()));
        // The count is a string and "null" is a text marker here, so getTimes() must not return
        // null. Any other text, such as "3", is shown as it is.
        if (item.getTimes().equals("null")) {
            holder.mTimes.setVisibility(View.GONE);
        } else {
            // Visibility is set in both branches because holders are recycled: a row that hid its
            // count must show it again when it is rebound to an item that has one.
            holder.mTimes.setVisibility(View.VISIBLE);
            holder.mTimes.setText(item.getTimes());
        }
        // check_done is hidden on every row; only fav_done is used.
        holder.check_done.setVisibility(View.GONE);
        if (favVisible) {
            // Keyed by the dua text itself, so two entries with identical text share one saved
            // favourite.
            holder.fav_done.setChecked(utils.loadBooleenProg(c, "" + item.getDouaa()));
        } else {
            holder.adkar_linear_check.setVisibility(View.GONE);
        }
        // mTimes is passed along so the listener can change the shown count directly.
        holder.adkar_card.setOnClickListener(v -> listener.onClickItem(item, v, holder.mTimes));
        // getAdapterPosition is read when the box is tapped, not at bind time, so it reflects
        // later moves. It can be RecyclerView.NO_POSITION (-1) while the row is being removed.
        holder.fav_done.setOnClickListener(v -> listener.onFavCheckBoxItem(item, v, holder.adkar_card, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return mAdkarArrayList.size();
    }

    public static class AdkarViewHolder extends RecyclerView.ViewHolder {
        CheckBox check_done, fav_done;
        TextView mDouaa, mTimes;
        CardView adkar_card;
        LinearLayout adkar_linear_check;

        public AdkarViewHolder(View itemView) {
            super(itemView);
            check_done = itemView.findViewById(R.id.check_done);
            fav_done = itemView.findViewById(R.id.fav_done);
            mDouaa = itemView.findViewById(R.id.douaa);
            mTimes = itemView.findViewById(R.id.times);
            adkar_card = itemView.findViewById(R.id.adkar_card);
            adkar_linear_check = itemView.findViewById(R.id.adkar_linear_check);
        }
    }
}
