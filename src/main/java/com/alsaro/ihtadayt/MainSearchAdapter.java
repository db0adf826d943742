/*
 * Shows one group from a list of lists as search result cards with a title and a category label.
 * The constructor selects the group by index, may sort it by title, and appends a placeholder with
 * id "-1" to the same group, so the caller's data changes. On bind the placeholder's card is
 * hidden. Each label shows the description, or the item's count for one fixed description. Card
 * taps and label taps go to the listener separately, and filterList swaps in a result list.
 */
package com.alsaro.ihtadayt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.alsaro.ihtadayt.Interface.mainFirstListener;
import com.alsaro.ihtadayt.Model.ContentModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MainSearchAdapter extends RecyclerView.Adapter<MainSearchAdapter.AdkarViewHolder> {

    public Float textSize;
    public Float textSizeMini;
    public Float textCatMini;
    int thm,category;

    final mainFirstListener listener;
    private ArrayList<ArrayList<ContentModel>> mAdkarArrayList;
    /**
     * The shown list. It is the selected group itself until filterList replaces it.
     */
    private ArrayList<ContentModel> mAdkarArrayListContent;
    public Boolean favVisible;
    Context context;

    public MainSearchAdapter(int category,mainFirstListener listener, ArrayList<ArrayList<ContentModel>> mAdkarArrayList, int thm, Context context, Boolean fvVisible, boolean sorting){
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

        // Placeholder at the end. Its empty strings let the equals calls in binding run on it, and
        // each adapter built on the same group adds one more.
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
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_main_search_item,parent,false);
        return new AdkarViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final AdkarViewHolder adkarViewHolder, int position) {
        final ContentModel currentItem = mAdkarArrayListContent.get(position);


        // Items with a null id skip the check and show normally. The placeholder card is
        // INVISIBLE, so it still fills one card's height at the end.
        if(currentItem.getId()!=null && currentItem.getId().equals("-1")){

            adkarViewHolder.main_item_card.setVisibility(View.INVISIBLE);

        }else{

            adkarViewHolder.main_item_card.setVisibility(View.VISIBLE);

        }

        adkarViewHolder.category.setVisibility(View.VISIBLE);
        // The fixed description routes the label to the item's count instead of its description.
        if(currentItem.getDescription().equals("ذكر خاص")) {
            adkarViewHolder.category.setText(currentItem.getCount());
        }else {
            adkarViewHolder.category.setText(currentItem.getDescription());
        }


        // Sizes are set on every bind so that recycled holders always get them.
        adkarViewHolder.category.setTextSize(textCatMini);
        adkarViewHolder.title.setTextSize(textSizeMini);

        adkarViewHolder.title.setText(currentItem.getTitle());
        // Listeners are reset on each bind and capture this row's item, so a recycled holder
        // reports the item it now shows. The label view is passed to onClickItem.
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
     * Results are shown as given. They are not sorted and no placeholder is added, so a filtered
     * list has no blank slot at the end.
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
