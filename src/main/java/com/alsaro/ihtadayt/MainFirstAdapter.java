/*
 * Shows one group of items from a list of lists as cards with a title and an optional subtitle
 * label. The constructor selects the group by index, may sort it by title, and appends a
 * placeholder with id "-1" to that same group, changing the caller's data. On bind the
 * placeholder's card is hidden, and two fixed section descriptions get a centered title at the
 * larger size with no label. When the group's first item belongs to a fixed section, the row whose
 * title names today gets a highlighted card. Card and label taps go to the listener.
 */
package com.alsaro.ihtadayt;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.alsaro.ihtadayt.Interface.mainFirstListener;
import com.alsaro.ihtadayt.Model.ContentModel;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class MainFirstAdapter extends RecyclerView.Adapter<MainFirstAdapter.AdkarViewHolder> {

    /**
     * Title size in sp used only for rows with the two fixed section descriptions; setTextSizes
     * changes it and rebinds all rows.
     */
    public Float textSize;
    /**
     * Title size applied when the row has a subtitle; textCatMini below is the label size for the
     * same case.
     */
    public Float textSizeMini;
    public Float textCatMini;
    int thm,category;

    final mainFirstListener listener;
    private ArrayList<ArrayList<ContentModel>> mAdkarArrayList;
    private ArrayList<ContentModel> mAdkarArrayListContent;
    public Boolean favVisible;
    Context context;

    public MainFirstAdapter(int category,mainFirstListener listener, ArrayList<ArrayList<ContentModel>> mAdkarArrayList, int thm, Context context, Boolean fvVisible, boolean sorting){
        textSize=18f;
        textSizeMini=15f;
        textCatMini=12f;
        this.mAdkarArrayList=mAdkarArrayList;
        this.listener = listener ;
        this.context = context;
        this.category=category;
        this.thm=thm;
        this.favVisible=fvVisible;
        this.mAdkarArrayListContent = new ArrayList<>();
        // The selected group is used directly, not copied, so the sorting and the placeholder
        // below change it for every other holder of that list.
        this.mAdkarArrayListContent = this.mAdkarArrayList.get(category);

        // When sorting is set, titles are sorted case-insensitively in place. Every title must be
        // non-null or compareToIgnoreCase throws.
        if(sorting) {
            Collections.sort(mAdkarArrayListContent, new Comparator<ContentModel>() {
                @Override
                public int compare(ContentModel item, ContentModel t1) {
                    String s1 = item.getTitle();
                    String s2 = t1.getTitle();
                    return s1.compareToIgnoreCase(s2);
                }
            });
        }

        // Placeholder for the end of the list. Its empty strings keep the equals calls in
        // onBindViewHolder from failing on it.
        ContentModel contentModel = new ContentModel();
        contentModel.setId("-1");
        contentModel.setSubdescription("");
        contentModel.setTitle("");
        contentModel.setContent("");
        contentModel.setType("1");
        contentModel.setUrl("");
        contentModel.setDescription("");
        this.mAdkarArrayListContent.add(contentModel);

    }

    public static class AdkarViewHolder extends RecyclerView.ViewHolder{

        public TextView title;
        public TextView category;
        public CardView main_item_card;


        public AdkarViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            category = itemView.findViewById(R.id.category);
            main_item_card = itemView.findViewById(R.id.main_item_card);
        }
    }

    public void setTextSizes(Float size){
        this.textSize = size;
        this.notifyDataSetChanged();

    }

    @NonNull
    @Override
    public AdkarViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_main_item,parent,false);
        return new AdkarViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final AdkarViewHolder adkarViewHolder, int position) {
        final ContentModel currentItem = mAdkarArrayListContent.get(position);


        // Unlike the other adapters, this check requires a non-null id. INVISIBLE keeps the card's
        // height, leaving an empty slot after the last real item.
        if(currentItem.getId().equals("-1")){

            adkarViewHolder.main_item_card.setVisibility(View.INVISIBLE);

        }else{

            adkarViewHolder.main_item_card.setVisibility(View.VISIBLE);

        }
        // The label shows the subtitle, and both sizes are set, only when the subtitle is
        // non-empty.
        if(!(currentItem.getSubdescription().equals(""))) {
            adkarViewHolder.category.setVisibility(View.VISIBLE);
            adkarViewHolder.category.setText(currentItem.getSubdescription());

            adkarViewHolder.category.setTextSize(textCatMini);
            adkarViewHolder.title.setTextSize(textSizeMini);
        }

        Log.e("currentItem getDescription", "onBindViewHolder: " + currentItem.getDescription());

       // For these two section descriptions the label is removed from the layout with GONE, and
       // the title uses the adjustable size and is centered.
       if(currentItem.getDescription().equals("الأدعية والزيارات") || currentItem.getDescription().equals("سور من القرآن الكريم")){
           Log.e("currentItem getDescription", "onBindViewHolder: " + "true");
           adkarViewHolder.category.setVisibility(View.GONE);
           adkarViewHolder.title.setTextSize(textSize);
           adkarViewHolder.title.setGravity(Gravity.CENTER_HORIZONTAL);
       }



        // The check looks at the group's first item, not the current one, so either every row of
        // the list is tested against today or none is.
        if(mAdkarArrayListContent.get(0).getDescription().equals("التعقيبات والأعمال العامة"))
        {
            // The pattern gives the full weekday name in Arabic. The fixed zone makes the day roll
            // over at midnight there, whatever the device's zone is.
            java.text.DateFormat objFormatter = new SimpleDateFormat("EEEE", new Locale("ar"));
            objFormatter.setTimeZone(TimeZone.getTimeZone("Asia/Beirut"));

            String dayOfTheWeek = objFormatter.format(new Date());
            Log.e("dayOfTheWeek", "onBindViewHolder: " + dayOfTheWeek);
            // The title must equal the prefix, a space and the day name exactly. A new formatter
            // is built on every bind. Other rows get the layout's white back, so a recycled
            // holder does not keep the yellow.
            if(currentItem.getTitle().equals("يوم " + dayOfTheWeek)) {
                adkarViewHolder.main_item_card.setCardBackgroundColor(Color.parseColor("#e2cd19"));
            } else {
                adkarViewHolder.main_item_card.setCardBackgroundColor(Color.WHITE);
            }
        }


        adkarViewHolder.title.setText(currentItem.getTitle());
        // Listeners are set again on each bind and capture this row's item, so a recycled holder
        // reports the item it now shows.
        adkarViewHolder.main_item_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClickItem(currentItem,view,adkarViewHolder.category);
            }
        });
        adkarViewHolder.category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClickCategory(currentItem);
            }
        });

    }

    /**
     * Shows the given list as is, with no sorting and no placeholder added.
     */
    public void filterList(ArrayList<ContentModel> newList){
        mAdkarArrayListContent = newList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
            return mAdkarArrayListContent.size();

    }

}
