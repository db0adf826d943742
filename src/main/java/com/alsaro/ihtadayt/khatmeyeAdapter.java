/*
 * Shows a list of Quran completion groups, each held as a JSONObject, in a RecyclerView. Each row
 * shows the title, the completion code and how many juz have been taken. The row marks whether the
 * current admin owns the group and offers a delete button only to that owner. Taps, long presses,
 * code taps and delete taps are sent to the OnKhatmeyeListener, except that tapping the code
 * copies it to the clipboard. Rows are bound from the list the caller passed in, so the count and
 * contents follow that list.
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

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alsaro.ihtadayt.Interface.OnKhatmeyeListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class khatmeyeAdapter extends RecyclerView.Adapter<khatmeyeAdapter.ViewHolder> {
    private Context context;
    private ArrayList<JSONObject> mKhatmeyeArrayList;
    private OnKhatmeyeListener listener;
    /**
     * Overwritten on every row tap with the tapped row's role tag, "1" for owner or "0" for
     * participant, just before it is passed to onItemClick; it holds no state between taps.
     */
    String admin_type;
    /**
     * Compared with each item's "adminId" to decide ownership; if it is null, String.equals
     * returns false, so every row shows as a participant.
     */
    String myAdminId;

    public khatmeyeAdapter(Context context, ArrayList<JSONObject> mKhatmeyeArrayList, OnKhatmeyeListener listener, String myAdminId) {
        this.mKhatmeyeArrayList = new ArrayList<>();
        this.context = context;
        this.mKhatmeyeArrayList = mKhatmeyeArrayList;
        this.listener = listener; // Set the listener
        this.myAdminId = myAdminId;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the layout's own layout params apply.
        View view = LayoutInflater.from(context).inflate(R.layout.activity_khatmeye_recycler, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Every key below is read with getString, so a missing key throws and jumps to the catch,
        // leaving the rest of this recycled row showing the previous item's text, tag and
        // listeners.
        JSONObject selectedItem = mKhatmeyeArrayList.get(position);

        try {
            String title = selectedItem.getString("title");
            String completionId = selectedItem.getString("completionId");
            String juzTaken = selectedItem.getString("juz_taken");


            // Update existing views with data
            holder.selectedTextTitle.setText("عنوان الختمية : " + title);
            holder.selectedTextContent.setText("كود الختمية : " + completionId);
            // The tag set in each branch records the role on the view so the row click can report
            // it later without parsing the JSON again.
            if (selectedItem.getString("adminId").equals(myAdminId)) {
                holder.selectedadmin.setText("صاحب الختمية");
                holder.selectedadmin.setTextColor(ContextCompat.getColor(context, R.color.white));
                holder.selectedadmin.setBackgroundResource(R.color.background_green);

                holder.selectedadmin.setTag("1");
                holder.selectedadmin.setVisibility(View.VISIBLE);
                // The owner may delete only before any juz is taken or after all 30 are done
                if (juzTaken.equals("0") || juzTaken.equals("30") ) {
                    holder.selectedDeleteButton.setVisibility(View.VISIBLE);
                } else {
                holder.selectedDeleteButton.setVisibility(View.GONE);
            }
            } else {
                holder.selectedadmin.setText("مشارك في الختمية");
                holder.selectedDeleteButton.setVisibility(View.GONE);

                holder.selectedadmin.setTextColor(ContextCompat.getColor(context, R.color.appgreen));
                holder.selectedadmin.setBackgroundResource(R.color.white);
                holder.selectedadmin.setTag("0");

                holder.selectedadmin.setVisibility(View.VISIBLE);
            }

            // The checks compare strings exactly, so "0" and "30" are the only special cases; for
            // example "12" shows the progress message with 12 in it and, for an owner, keeps
            // delete hidden.
            if (juzTaken.equals("0")){
                holder.selectedTexttaken.setText("يجب البدأ بمشاركة الختمية.");
                holder.selectedTexttaken.setTextColor(ContextCompat.getColor(context, R.color.cat_9));
            }else if (juzTaken.equals("30")){
                holder.selectedTexttaken.setText("مبروك انهاء الختمية");
                holder.selectedTexttaken.setTextColor(ContextCompat.getColor(context, R.color.green_main));
            }else {
                holder.selectedTexttaken.setText("تم حجز: " + juzTaken + " الى الان.");
                holder.selectedTexttaken.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));}
            // Listeners are set again on every bind so that the lambdas capture this position's
            // completionId and selectedItem, not those of the item the recycled view showed
            // before.
            holder.selectedTextContent.setOnClickListener(v -> {
                // Copy to clipboard
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    // Only the bare code is copied, while the long-press text below wraps it with
                    // the title for sharing.
                    ClipData clip = ClipData.newPlainText("completionId", completionId);
                    clipboard.setPrimaryClip(clip);

                    // Show a toast to indicate successful copy
                    Toast.makeText(context, "تم النسخ!", Toast.LENGTH_SHORT).show();
                }
            });
            // Set long click listener for the item view
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Trigger the long click event using the interface
                    listener.onLongItemClick("الكود الخاص بالختمية القرانية ( " + title + " ): \n\n" + completionId);
                    // The long press is consumed, so lifting the finger does not also fire the
                    // row's click and open the details.
                    return true;
                }
            });

            holder.itemView.setOnClickListener(v -> {
                // The role is read from the tag at tap time; the tag was set during this same
                // bind, so it always matches selectedItem.
                admin_type = holder.selectedadmin.getTag().toString();
                listener.onItemClick(selectedItem, admin_type);

            });

            holder.selectedDeleteButton.setOnClickListener(v -> {

                listener.onDeleteButtonClick(selectedItem);

                });
        } catch (JSONException e) {
            // Bind errors are only logged, so a malformed item still takes up a row instead of
            // crashing the list.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The count is read from the shared list on each call, so the caller must notify the
        // adapter after changing that list.
        return mKhatmeyeArrayList.size();
    }




    /**
     * Looks up each child view once per inflated row so rebinding does not search the layout
     * again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

         TextView selectedTextTitle;
        TextView selectedTextContent;
        ImageView selectedDeleteButton;
        TextView selectedadmin, selectedTexttaken;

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
