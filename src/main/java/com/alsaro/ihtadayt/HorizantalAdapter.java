/*
 * Binds a list of two-string arrays to a strip of clickable text views. Each row is one inflated
 * horizantal_item whose root is the TextView itself, so the holder keeps no fields, and binding
 * sets the text and the click listener together.
 */
package com.alsaro.ihtadayt;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alsaro.ihtadayt.Interface.horizantalClickListener;

import java.util.List;

/** A strip of chips; each item is {label shown, value passed to the listener}. */
public class HorizantalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<String[]> items;
    private final horizantalClickListener listener;

    public HorizantalAdapter(List<String[]> items, horizantalClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.horizantal_item, parent, false);
        // ViewHolder is abstract, so an empty anonymous subclass is enough when the item view is
        // the only view needed.
        return new RecyclerView.ViewHolder(view) {};
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final String[] item = items.get(position);
        // The cast needs horizantal_item's root to be a TextView; any other root throws
        // ClassCastException here.
        TextView chip = (TextView) holder.itemView;
        chip.setText(item[0]);
        // item must have at least two entries. item[1] is captured at bind time, so each rebind
        // replaces the listener with the new row's value.
        chip.setOnClickListener(v -> listener.onClickItem(item[1], v));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
