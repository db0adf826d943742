/*
 * Shows a flat list of sura entries as cards with a name, a number and an optional info line.
 * Unlike the grouped adapters, it takes the list itself, may sort it by title, and appends a
 * placeholder with id "-1" to it, which changes the caller's list. Binding hides the placeholder's
 * card and sizes the name from a value that setTextSizes can change. A card tap goes to the
 * listener with the row's info view.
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

public class MainQuranAdapter extends RecyclerView.Adapter<MainQuranAdapter.AdkarViewHolder> {

    /**
     * Name size in sp, 22 by default; setTextSizes replaces it and rebinds every row.
     */
    public Float textSize;
    public Float textSizeMini;
    int thm,category;

    final mainFirstListener listener;
    private ArrayList<ContentModel> mAdkarArrayList;
    public Boolean favVisible;
    Context context;

    public MainQuranAdapter(int category,mainFirstListener listener, ArrayList<ContentModel> mAdkarArrayList, int thm, Context context, Boolean fvVisible, boolean sorting){
        textSize=22f;
        textSizeMini=15f;
        this.mAdkarArrayList=mAdkarArrayList;
        this.listener = listener ;
        this.context = context;
        this.category=category;
        this.thm=thm;
        this.favVisible=fvVisible;

        // When sorting is set, titles are sorted case-insensitively in place. Every title must be
        // non-null or compareToIgnoreCase throws.
        if(sorting) {
            Collections.sort(mAdkarArrayList, new Comparator<ContentModel>() {
                @Override
                public int compare(ContentModel item, ContentModel t1) {
                    String s1 = item.getTitle();
                    String s2 = t1.getTitle();
                    return s1.compareToIgnoreCase(s2);
                }
            });
        }

        // The placeholder fields that binding reads are set, so the equals and setText calls on it
        // work. Each adapter built on the same list adds another placeholder.
        ContentModel contentModel = new ContentModel();
        contentModel.setId("-1");
        contentModel.setName("");
        contentModel.setTitle_shown("");
        contentModel.setSubdescription_shown("");
        contentModel.setSura_number("1");
        contentModel.setDetails("");
        contentModel.setSubdescription("");
        this.mAdkarArrayList.add(contentModel);

    }

    public static class AdkarViewHolder extends RecyclerView.ViewHolder{

        public TextView mDouaa;
        public TextView tvNumber;
        public TextView category;
        public CardView adkar_card;


        public AdkarViewHolder(@NonNull View itemView) {
            super(itemView);
            mDouaa = itemView.findViewById(R.id.selectedTextContent);
            category = itemView.findViewById(R.id.tvInfo);
            tvNumber = itemView.findViewById(R.id.tvNumber);
            adkar_card = itemView.findViewById(R.id.cvSurah);

        }
    }

    public void setTextSizes(Float size){
        this.textSize = size;
        this.notifyDataSetChanged();

    }

    @NonNull
    @Override
    public AdkarViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself; the parent is
        // passed only so its layout params apply.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_sora,parent,false);
        final AdkarViewHolder adkarViewHolder =new AdkarViewHolder(v);
        return adkarViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final AdkarViewHolder adkarViewHolder, int position) {
        final ContentModel currentItem = mAdkarArrayList.get(position);

        // The placeholder card is INVISIBLE, not GONE, so an empty card-sized slot stays at the
        // end.
        if(currentItem.getId().equals("-1")){

            adkarViewHolder.adkar_card.setVisibility(View.INVISIBLE);

        }else{

            adkarViewHolder.adkar_card.setVisibility(View.VISIBLE);

        }

        // Visibility depends on the subdescription being non-empty, but the text shown is the
        // separate shown version of it.
        if(!currentItem.getSubdescription().equals("")) {
            adkarViewHolder.category.setVisibility(View.VISIBLE);
            adkarViewHolder.category.setText(currentItem.getSubdescription_shown());
            adkarViewHolder.category.setTextSize(textSizeMini);
        }else{
            adkarViewHolder.category.setVisibility(View.GONE);
        }

        adkarViewHolder.mDouaa.setText(currentItem.getName());
        adkarViewHolder.tvNumber.setText(currentItem.getSura_number());
        adkarViewHolder.mDouaa.setTextSize(textSize);

        // The listener is reset on each bind and captures this row's item; the info view is passed
        // so the listener can act on it.
        adkarViewHolder.adkar_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClickItem(currentItem,view,adkarViewHolder.category);
            }
        });



    }

    /**
     * The new list is shown as given, with no sorting and no placeholder.
     */
    public void filterList(ArrayList<ContentModel> newList){
        mAdkarArrayList = newList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
            return mAdkarArrayList.size();
    }

}
