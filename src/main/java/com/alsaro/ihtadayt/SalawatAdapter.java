/*
 * Binds a list of salawat campaigns, each held as a JSONObject, to rows showing the title, the
 * campaign code, an owner or participant badge and the running total. Ownership is decided by
 * comparing each object's adminId with the myAdminId given to the constructor. Row actions go to
 * the OnSalawatListener: a tap sends the object with "1" or "0" for ownership, a long press sends
 * a shareable message, and the delete icon sends the object. Tapping the code copies it to the
 * clipboard.
 */
package com.alsaro.ihtadayt;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alsaro.ihtadayt.Interface.OnSalawatListener;

import java.math.BigInteger;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SalawatAdapter extends RecyclerView.Adapter<SalawatAdapter.ViewHolder> {

    /**
     * The constructor replaces this with the caller's list, so the adapter shows whatever that
     * list holds; after changing it the caller must notify the adapter.
     */
    private ArrayList<JSONObject> mSalawatArrayList = new ArrayList<JSONObject>();
    private Context context;
    private OnSalawatListener listener;
    /**
     * Shared by all rows and overwritten on each row tap with that row's badge tag.
     */
    String admin_type;
    String myAdminId;

    public SalawatAdapter(Context context, ArrayList<JSONObject> mSalawatArrayList, OnSalawatListener listener, String myAdminId) {
        this.context = context;
        this.mSalawatArrayList = mSalawatArrayList;
        this.listener = listener;
        this.myAdminId = myAdminId;
    }

    @Override
    public SalawatAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_salawat_recycler, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SalawatAdapter.ViewHolder holder, int position) {
        // A missing key makes getString throw JSONException. The outer catch then skips the rest
        // of this row's binding, listeners included.
        JSONObject currentJsonObject = mSalawatArrayList.get(position);
        try {
            String title = currentJsonObject.getString("title");
            String salawatId = currentJsonObject.getString("salawatId");

            // BigInteger holds totals beyond the long range. A non-numeric value is logged and
            // leaves zero, so the row shows the zero-total text.
            BigInteger salawat_taken = BigInteger.ZERO;
            try {
                salawat_taken = new BigInteger(currentJsonObject.getString("salawat_taken"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            holder.selectedTextTitle.setText("عنوان الحملة : " + title);
            holder.selectedTextContent.setText("كود الحملة : " + salawatId);

            // Both branches set every badge property and the delete icon's visibility, because a
            // recycled holder keeps whatever the previous row left there. The tag records
            // ownership for the tap handler.
            if (currentJsonObject.getString("adminId").equals(myAdminId))
            {
                holder.selectedadmin.setText("صاحب الحملة");
                holder.selectedadmin.setTextColor(ContextCompat.getColor(context, R.color.white));
                holder.selectedadmin.setBackgroundResource(R.color.background_green);
                holder.selectedDeleteButton.setVisibility(View.VISIBLE);
                holder.selectedadmin.setTag("1");
                holder.selectedadmin.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.selectedadmin.setText("مشارك في حملة الصلوات");
                holder.selectedadmin.setTextColor(ContextCompat.getColor(context, R.color.appgreen));
                holder.selectedadmin.setBackgroundResource(R.color.white);
                holder.selectedDeleteButton.setVisibility(View.GONE);
                holder.selectedadmin.setTag("0");
                holder.selectedadmin.setVisibility(View.VISIBLE);
            }

            // Runs after the ownership check and overrides it, so an owner whose campaign total is
            // 0 gets no delete icon.
            if (salawat_taken.equals(BigInteger.ZERO))
            {
                holder.selectedDeleteButton.setVisibility(View.GONE);
                holder.selectedTexttaken.setText("يجب البدأ بمشاركة حملة الصلوات.");
                holder.selectedTexttaken.setTextColor(ContextCompat.getColor(context, R.color.cat_9));
            }
            else
            {
                holder.selectedTexttaken.setText("العدد الاجمالي: " + salawat_taken +  " الى الان.");
                holder.selectedTexttaken.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
            }



            // Copies only the bare campaign code, not the label prefix shown in the view.
            holder.selectedTextContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clipboard != null) {
                        ClipData clip = ClipData.newPlainText("salawatId", salawatId);
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(context, "تم النسخ!", Toast.LENGTH_SHORT).show();
                    }
                }
            });



            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // The long press is consumed, so no click follows it and onItemClick is not
                    // called.
                    listener.onLongItemClick("الكود الخاص بحملة الصلوات ( " + title + " ): \n\n" + salawatId);
                    return true;
                }
            });

            holder.itemView.setOnClickListener(view -> {
                // The tag is read at tap time, so it reflects the latest binding of this holder.
                admin_type = holder.selectedadmin.getTag().toString();
                listener.onItemClick(currentJsonObject, admin_type);
            });

            holder.selectedDeleteButton.setOnClickListener(view -> {
                listener.onDeleteButtonClick(currentJsonObject);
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
     * Caches the row's views once per inflated layout, so binding does not search the view tree
     * again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {


        TextView selectedTextTitle, selectedTextContent, selectedTexttaken, selectedadmin;
        ImageView selectedDeleteButton;

        public ViewHolder(View itemView) {
            super(itemView);


            selectedTextTitle = itemView.findViewById(R.id.selectedTextTitle);
            selectedTextContent = itemView.findViewById(R.id.selectedTextContent);
            selectedTexttaken = itemView.findViewById(R.id.selectedTexttaken);
            selectedDeleteButton = itemView.findViewById(R.id.selectedDeleteButton);
            selectedadmin = itemView.findViewById(R.id.selectedadmin);


        }
    }
}
