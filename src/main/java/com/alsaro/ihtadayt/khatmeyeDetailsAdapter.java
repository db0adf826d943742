/*
 * Fills a grid with one cell per juz label and marks each cell as free or reserved by searching
 * the reservation list it shares with the activity. Each cell's readerName tag carries that state:
 * "1" for free, and "0" or "01" for taken. The long-press handler passes the tag and the shown
 * name to the listener, which decides which dialog to open, while a plain tap reports just the
 * label. Cells in the same grid column are also stretched to a common height.
 */
package com.alsaro.ihtadayt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsaro.ihtadayt.Interface.OnKhatmeyeDetailsListener;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class khatmeyeDetailsAdapter extends BaseAdapter {
    private String[] juzList;
    private Context context;
    private OnKhatmeyeDetailsListener listener;
    private ArrayList<JSONObject> mKhatmeyeArrayList = new ArrayList<>();
    private String myAdminId;
    /**
     * Tallest measured height for each column of an assumed three-column grid, starting at -1
     * until a cell in that column is measured.
     */
    private int[] columnHeights;

    public khatmeyeDetailsAdapter(Context context,String adminId, String[] juzList, ArrayList<JSONObject> Khatmeye_arrayList, OnKhatmeyeDetailsListener listener) {
        this.context = context;
        mKhatmeyeArrayList = Khatmeye_arrayList;
        this.listener = listener;
        this.juzList = juzList;
        myAdminId = adminId;
        columnHeights = new int[3];  // Assuming a 3-column grid
        Arrays.fill(columnHeights, -1);  // Initialize with -1 to represent no height
    }

    @Override
    public int getCount() {
        return juzList.length;
    }

    @Override
    public Object getItem(int position) {
        return juzList[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.activity_khatmeye_detail_item, parent, false);
        }

        String item = juzList[position];
        try {

            TextView juzNumber = view.findViewById(R.id.juzNumber);
            TextView readerName = view.findViewById(R.id.readerName);
            TextView takenStatus = view.findViewById(R.id.takenStatus);
            LinearLayout khatmeye_details_linear = view.findViewById(R.id.khatmeye_details_linear);

            // Position 7 lands in column 1, the same column as positions 1 and 4.
            int columnIndex = position % 3;  // Assuming a 3-column grid

            View finalConvertView = view;
            // Give every cell in the same column the tallest height seen so far
            khatmeye_details_linear.post(() -> {
                // post runs after layout, when getHeight returns the laid-out value. Stored
                // heights only grow, so a cell never ends up shorter than a taller one seen
                // earlier in its column, and recycled views get that height as well.
                int height = khatmeye_details_linear.getHeight();
                if (height > columnHeights[columnIndex]) {
                    columnHeights[columnIndex] = height;
                }
                ViewGroup.LayoutParams layoutParams = finalConvertView.getLayoutParams();
                layoutParams.height = columnHeights[columnIndex];
                finalConvertView.setLayoutParams(layoutParams);
            });

            juzNumber.setText("الجزء " + item);

            String this_item_username=null;
            String this_item_adminId=null;
            // The first entry whose "juz" string contains the label wins: with label "09", an
            // entry "04-09" matches and its username is shown.
            if(mKhatmeyeArrayList != null && mKhatmeyeArrayList.size()>0) {
                for (JSONObject jsonObject : mKhatmeyeArrayList) {
                    if (jsonObject.getString("juz").contains(item)) {
                        this_item_username = jsonObject.getString("username");
                        // adminId is read only when the juz string contains "00", and only that
                        // case turns the tag into "01" rather than "0"; the activity treats both
                        // as taken.
                        if(jsonObject.getString("juz").contains("00")){
                            this_item_adminId = jsonObject.getString("adminId");
                        }
                        break;
                    }
                }
            }

            if (this_item_username != null) {
                //item has been taken already
                readerName.setVisibility(View.VISIBLE);
                takenStatus.setVisibility(View.GONE);
                readerName.setText(this_item_username);
                khatmeye_details_linear.setBackgroundResource(R.drawable.widget_background);
                if(this_item_adminId != null) {
                    readerName.setTag("01");
                }else{
                    readerName.setTag("0");
                }
            } else {
                //item has not been taken, allow the user to claim it
                takenStatus.setVisibility(View.VISIBLE);
                readerName.setVisibility(View.GONE);
                khatmeye_details_linear.setBackgroundResource(R.drawable.widget_background_white);
                // A recycled cell may keep old reader text, but on a "1" tag the activity opens
                // the name form and ignores that text.
                readerName.setTag("1");
            }

            view.setOnLongClickListener(v -> {
                String readerName_status = (String) readerName.getTag();
                String readerName_username=readerName.getText().toString();
                listener.onLongItemClick(item, readerName_status,readerName_username);
                // The long press is consumed, so on release the click listener below does not
                // also open the juz.
                return true;
            });

        } catch (JSONException e) {
            // A missing key ends binding early. The click listener below is set outside the try,
            // so taps still work.
            e.printStackTrace();
        }

        view.setOnClickListener(v -> listener.onItemClick(item));
        return view;
    }

}
