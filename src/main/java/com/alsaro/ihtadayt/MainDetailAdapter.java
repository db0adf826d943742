/*
 * Shows a list of countable items as cards, each with an optional HTML description, an optional
 * HTML name and an optional repeat count. The adapter reads items by position from the list given
 * to its constructor and keeps no copy, so the caller's list decides what is shown. setTextSizes
 * changes one shared size and rebinds every row, and the name is drawn 3 sp larger than the
 * description. A tap on a card goes to the listener together with that row's count view, so the
 * listener can update the count it displays.
 */
package com.alsaro.ihtadayt;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.alsaro.ihtadayt.Interface.countableClickListener;
import com.alsaro.ihtadayt.Model.ContentModel;

import java.util.ArrayList;

public class MainDetailAdapter extends RecyclerView.Adapter<MainDetailAdapter.AdkarViewHolder> {

    int thm;
    /**
     * Base size in sp for the description; the name uses this plus 3, so the default 18 gives 21.
     */
    public Float textSize;
    private final int SHOW_default = 0;
    private final int SHOW_rajab = 1;
    private final int SHOW_sha3ban = 2;
    private final int SHOW_ramadan = 3;

    final countableClickListener listener;
    private ArrayList<ContentModel.CountableDTO> mCountableArrayList;
    public Context context;

    /**
     * Stores the list by reference, so later changes to it show up after a notify call.
     */
    public MainDetailAdapter(countableClickListener listener,ArrayList<ContentModel.CountableDTO> mAdkarArrayList, int thm,Context context){
        textSize=18f;
        this.thm=thm;
        this.mCountableArrayList=mAdkarArrayList;
        this.listener = listener ;
        this.context = context;
    }

    public static class AdkarViewHolder extends RecyclerView.ViewHolder{

        public TextView mTitle;
        public TextView mDouaa;
        public TextView mTimes;
        public CardView adkar_card;

        public AdkarViewHolder(@NonNull View itemView) {
            super(itemView);
            mTitle = itemView.findViewById(R.id.title);
            mDouaa = itemView.findViewById(R.id.douaa);
            mTimes = itemView.findViewById(R.id.times);
            adkar_card = itemView.findViewById(R.id.adkar_card);


        }
    }

    public void setTextSizes(Float size){
        this.textSize = size;
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public AdkarViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.coutable_item,parent,false);
        final AdkarViewHolder adkarViewHolder =new AdkarViewHolder(v);
        return adkarViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final AdkarViewHolder adkarViewHolder, int position) {
        final ContentModel.CountableDTO currentItem = mCountableArrayList.get(position);

        // An empty description hides the title view with GONE, so it takes no space. Otherwise the
        // HTML is parsed and sized on each bind, which also picks up a new size from setTextSizes.
        if(!currentItem.getDescription().equals("")){
            adkarViewHolder.mTitle.setVisibility(View.VISIBLE);
            adkarViewHolder.mTitle.setText(fromHtml(currentItem.getDescription()));
            adkarViewHolder.mTitle.setTextSize(textSize);
        }else {
            adkarViewHolder.mTitle.setVisibility(View.GONE);
        }

        if(!currentItem.getName().equals("")){
            adkarViewHolder.mDouaa.setVisibility(View.VISIBLE);
            adkarViewHolder.mDouaa.setText(fromHtml(currentItem.getName()));
            adkarViewHolder.mDouaa.setTextSize(textSize + 3f  );
        }else {
            adkarViewHolder.mDouaa.setVisibility(View.GONE);
        }

        // The listener is replaced on each bind and captures this row's item, so a recycled holder
        // reports the item it now shows.
        adkarViewHolder.adkar_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClickItem(currentItem,view,adkarViewHolder.mTimes);
            }
        });
        // A count of zero hides the view. Otherwise it shows the number followed by a space and a
        // fixed word, so 3 becomes "3" plus that word.
        if(currentItem.getCount() != 0){
            adkarViewHolder.mTimes.setVisibility(View.VISIBLE);
            adkarViewHolder.mTimes.setText(currentItem.getCount() + " مرة");
        }else{
            adkarViewHolder.mTimes.setVisibility(View.GONE);
        }


    }
    public static Spanned fromHtml(String html){
        if (html == null){
            // return an empty spannable if the html is null
            return new SpannableString("");
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            // FROM_HTML_MODE_LEGACY is the behaviour that was used for versions below android N
            // we are using this flag to give a consistent behaviour
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(html);
        }
    }



    @Override
    public int getItemCount() {
        return mCountableArrayList.size();
    }


}
