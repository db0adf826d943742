/*
 * Shows one row per JSON reader record, with its count and username. Rows whose adminId equals the
 * id given at construction get the admin background. A tap or long press hands that row's
 * JSONObject to the listener. The adapter keeps the caller's list reference, so getItemCount
 * follows that list, and a change to it must be reported to the adapter before it is redrawn.
 */
package com.alsaro.ihtadayt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alsaro.ihtadayt.Interface.OnSalawatDetailsListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class salawatDetailsAdapter extends RecyclerView.Adapter<salawatDetailsAdapter.ViewHolder> {
    private Context context;
    private ArrayList<JSONObject> mSalawatArrayList;
    private String myAdminId;
    private OnSalawatDetailsListener listener;

    public salawatDetailsAdapter(Context context, String myAdminId, ArrayList<JSONObject> mSalawatArrayList, OnSalawatDetailsListener listener) {
        this.context = context;
        this.myAdminId = myAdminId;
        this.mSalawatArrayList = mSalawatArrayList;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Passing parent with attach false gives the row its layout params from the RecyclerView
        // while leaving the RecyclerView to attach the row itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.activity_salawat_detail_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            final JSONObject object = mSalawatArrayList.get(position);
            // getString throws JSONException if any of these three keys is missing, so none of the
            // view updates or listeners below run for that record.
            String salawat = object.getString("salawat");
            String username = object.getString("username");
            String adminId = object.getString("adminId");

            holder.salawatNumberTxtView.setText(salawat);
            holder.readerName.setVisibility(View.VISIBLE);
            holder.readerName.setText(username);
            // Both branches set a background because holders are reused; without the else, a row
            // once drawn with the admin background would keep it. A null myAdminId (the id not yet
            // arrived) marks no row.
            if (adminId.equals(myAdminId)) {
                holder.salawatDetailsLinear.setBackgroundResource(R.drawable.widget_background_admin);
            }
            else {
                holder.salawatDetailsLinear.setBackgroundResource(R.drawable.widget_background);
            }
            // Both listeners are set again on every bind, so a recycled holder reports the record
            // it now shows. Returning true consumes the long press, so the plain click does not
            // also fire.
            holder.itemView.setOnLongClickListener((view) -> {
                listener.onLongItemClick(object);
                return true;
            });
            holder.itemView.setOnClickListener((view) -> {
                listener.onItemClick(object);
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mSalawatArrayList.size();
    }

    /**
     * Looks up the three row views once when a row is inflated, so each bind reuses them instead
     * of searching the layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView salawatNumberTxtView, readerName;
        LinearLayout salawatDetailsLinear;

        public ViewHolder(View view) {
            super(view);
            salawatNumberTxtView = view.findViewById(R.id.salawatNumber);
            readerName = view.findViewById(R.id.readerName);
            salawatDetailsLinear = view.findViewById(R.id.salawat_details_linear);
        }

    }
}
