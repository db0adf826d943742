/*
 * Binds a list of hejri entries into cards for a RecyclerView, picking one of two row layouts per
 * entry and forwarding card, done, favourite and delete taps to a hejriProgDetailClickListener. An
 * entry with id 0 uses hejri_prog_detail and shows its text in the expandable view; any other id
 * uses adkar_prog_detail and the plain text view. Two constructor flags decide whether the done
 * and favourite boxes appear, and the favourite box is preset from a flag stored under the entry's
 * text. When the first entry has a fixed Arabic title, the cards matching today's Hijri date,
 * after the user's day correction, are highlighted. One shared text size applies to every row.
 */
package com.alsaro.ihtadayt;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;
import com.alsaro.ihtadayt.Interface.hejriProgDetailClickListener;
import com.alsaro.ihtadayt.Util.ExpandableTextView;
import com.alsaro.ihtadayt.Util.utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class MyProgDetailsAdapter extends RecyclerView.Adapter<MyProgDetailsAdapter.AdkarViewHolder> {

    ArrayList<hejri> mAdkarArrayList;
    /**
     * Starts at 18 and is applied to whichever text view a row uses.
     */
    public Float textSize = 18f;
    final hejriProgDetailClickListener listener;
    Context c;
    int thm;
    Boolean CheckVisible,favVisible;
    /**
     * View-type codes returned by getItemViewType and read back in onCreateViewHolder.
     */
    private final int SHOW_default = 0;
    private final int SHOW_ramadan = 1;


    public MyProgDetailsAdapter(hejriProgDetailClickListener listener, ArrayList<hejri> mAdkarArrayList, Context c, int thm,Boolean checkVisible, Boolean favVisible) {
        this.mAdkarArrayList = mAdkarArrayList;

        this.listener = listener;

        this.c = c;
        this.thm=thm;
        this.CheckVisible=checkVisible;
        this.favVisible=favVisible;

    }


    /**
     * notifyDataSetChanged rebinds every row, which is how a new size reaches cards already on
     * screen.
     */
    public void setTextSizes(Float textSizes) {
        this.textSize = textSizes;
        notifyDataSetChanged();
    }

    @Override
    public AdkarViewHolder onCreateViewHolder(ViewGroup parent,
                                              int type) {


                                                  View view;

        Log.e("itemid", "onCreateViewHolder: "+type);

            // The type comes from getItemViewType, so SHOW_default (id 0) gets hejri_prog_detail
            // and every other id gets adkar_prog_detail.
            if (type==SHOW_default) {

                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.hejri_prog_detail, parent, false);

            } else {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adkar_prog_detail, parent, false);

            }



        AdkarViewHolder adkarViewHolder = new AdkarViewHolder(view);

        return adkarViewHolder;
    }

    @Override
    public int getItemViewType(int position) {


        // Only id 0 maps to the default layout. Ids such as 3, which onBindViewHolder colours
        // specially, fall into the second type.
        if (mAdkarArrayList.get(position).getId() == 0) {
            return SHOW_default;
        } else{
            return SHOW_ramadan;
        }



    }

    @Override
    public void onBindViewHolder(final AdkarViewHolder adkarViewHolder,
                                 final int position) {
        final hejri currentItem = mAdkarArrayList.get(position);




        // The theme is matched by comparing the stored style id with R.style.AppTheme. Only
        // AppTheme recolours the times label, and any other theme gives the check strip the plain
        // background colour.
        if (thm==R.style.AppTheme) {
            adkarViewHolder.mTimes.setTextColor(c.getColor(R.color.light_blue_200));

        }

        if(CheckVisible){
            adkarViewHolder.check_done.setVisibility(View.VISIBLE);
            adkarViewHolder.adkar_linear_check.setVisibility(View.VISIBLE);
        }
        else{

            adkarViewHolder.check_done.setVisibility(View.GONE);

        }

        if(favVisible){

            // The box shows whatever flag was last saved under this exact text.
            adkarViewHolder.fav_done.setChecked(utils.loadBooleenProg(c,""+currentItem.getDouaa()));
        }
        else{

            adkarViewHolder.fav_done.setVisibility(View.GONE);

        }
        if(thm==R.style.AppTheme) {
            adkarViewHolder.adkar_linear_check.setBackgroundColor(c.getColor(R.color.light_blue_900));

        }
        else{
            adkarViewHolder.adkar_linear_check.setBackgroundColor(c.getColor(R.color.background));


        }
        // The strip holding the boxes is hidden only when both flags are false. With the done box
        // on, it was made visible above.
        if (CheckVisible==false&&favVisible==false) {

            adkarViewHolder.adkar_linear_check.setVisibility(View.GONE);


        }


        // Handlers are reattached on every bind because holders are reused. Each one captures this
        // bind's item and position, and that position is not refreshed until the row is bound
        // again.
        adkarViewHolder.delete_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.onDeleteBoxItem(currentItem, v,adkarViewHolder.adkar_card,position);
            }
        });



        adkarViewHolder.check_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.onCheckBoxItem(currentItem, v,adkarViewHolder.adkar_card);
            }
        });

        adkarViewHolder.fav_done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    listener.onFavCheckBoxItem(currentItem, v,adkarViewHolder.adkar_card,position);
                }
            });
        // A recycled holder may carry another row's colours, so an unchecked card starts from the
        // layout's white.
        if (!adkarViewHolder.check_done.isChecked())
            adkarViewHolder.adkar_card.setCardBackgroundColor(c.getResources().getColor(R.color.white));
        // Hijri highlighting runs only when the first entry carries this fixed title.
        // onBindViewHolder is called only for existing positions, so the list has at least one
        // entry here.
        if(mAdkarArrayList.get(0).getDouaa().equals("أعمال الليلة الأولى")){
            int correction=Integer.parseInt(AboutUs.loadString(c,"hijri","0"));
            // Correction values 1 to 4 shift the date by +1, +2, -1 and -2 days. A value of 0, or
            // any other number, leaves today's date in the calendar created here.
            UmmalquraCalendar ummalquraCalendar=new UmmalquraCalendar();

            // user-chosen correction of the Hijri date in days
            switch (correction){
                case 0:  ummalquraCalendar = new UmmalquraCalendar();

                    break;
                case 1:  ummalquraCalendar = new UmmalquraCalendar();
                    ummalquraCalendar.add(Calendar.DATE, +1);
                    break;
                case 2:  ummalquraCalendar = new UmmalquraCalendar();
                    ummalquraCalendar.add(Calendar.DATE, +2);
                    break;
                case 3:  ummalquraCalendar = new UmmalquraCalendar();
                    ummalquraCalendar.add(Calendar.DATE, -1);
                    break;
                case 4:  ummalquraCalendar = new UmmalquraCalendar();
                    ummalquraCalendar.add(Calendar.DATE, -2);
                    break;
            }
            Log.e("hijrinow", "onBindViewHolder: "+ummalquraCalendar.getDisplayName(Calendar.MONTH, Calendar.SHORT,new Locale("ar"))+" / "+ummalquraCalendar.get(Calendar.DAY_OF_MONTH));

            // The month is matched by its Arabic short display name. In Sha'ban, only the entry
            // whose ramadanId is "1" is highlighted, and the rest get the theme's card colour.
            if((ummalquraCalendar.getDisplayName(Calendar.MONTH, Calendar.SHORT,new Locale("ar"))).equals("شعبان")){
                if(currentItem.getRamadanId().equals("1")){
                    Log.e("hijrinow1", "onBindViewHolder: "+currentItem.getRamadanId());

                    adkarViewHolder.adkar_card.setCardBackgroundColor(Color.parseColor("#e2cd19"));
                }
                else{
                    if(thm==R.style.AppTheme) {
                        adkarViewHolder.adkar_card.setCardBackgroundColor(Color.parseColor("#FF01579B"));


                    }
                    else{

                        adkarViewHolder.adkar_card.setCardBackgroundColor(Color.parseColor("#ffffff"));
                    }
                }

            }
            else if((ummalquraCalendar.getDisplayName(Calendar.MONTH, Calendar.SHORT,new Locale("ar"))).equals("رمضان")){
                // Each Ramadan day d maps to the entry ids 2d and 2d+1. On day 5, hijri1 is 10 and
                // hijri2 is 11, so cards with ramadanId "10" or "11" get the highlight colour.
                int hijri0=ummalquraCalendar.get(Calendar.DAY_OF_MONTH);
                int hijri1=2*hijri0;
                int hijri2=hijri1+1;

                Log.e("hijrinow", "onBindViewHolder: "+hijri0+" hijri1 "+hijri1 +" hijri2 "+hijri2);


                if(currentItem.getRamadanId().equals(""+hijri1)||currentItem.getRamadanId().equals(""+hijri2)){
                    adkarViewHolder.adkar_card.setCardBackgroundColor(Color.parseColor("#e2cd19"));


                }
                else{

                    if(thm==R.style.AppTheme) {
                        adkarViewHolder.adkar_card.setCardBackgroundColor(Color.parseColor("#FF01579B"));


                    }
                    else{

                        adkarViewHolder.adkar_card.setCardBackgroundColor(Color.parseColor("#ffffff"));
                    }

                }


            }

        }






        // Non-zero ids show their text, parsed as HTML, in the plain text view. Id 0 uses the
        // expandable view, which matches the layout chosen for its view type.
        if (mAdkarArrayList.get(position).getId()!= 0)

        {
            adkarViewHolder.mDouaa.setText(Html.fromHtml(currentItem.getDouaa()));

            adkarViewHolder.mDouaa.setTextSize(textSize);
            // Id 3 gets white text on the accent card colour. This is set after the date
            // highlighting, so it overrides any card colour set above.
            if ( mAdkarArrayList.get(position).getId()==3) {

                adkarViewHolder.mDouaa.setTextColor(c.getResources().getColor(R.color.white));

                adkarViewHolder.adkar_card.setCardBackgroundColor(c.getResources().getColor(R.color.colorAccent));

            }
            else {
                // A recycled holder may still carry white text from an id-3 row, so other rows
                // reset the text to black.
                adkarViewHolder.mDouaa.setTextColor(Color.BLACK);
            }

        }
        else
        {
            adkarViewHolder.mDouaa2.setText(Html.fromHtml(currentItem.getDouaa()));
            adkarViewHolder.mDouaa2.setTextSize(textSize);
        }



        adkarViewHolder.adkar_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickItem(currentItem, v,adkarViewHolder.mTimes);
            }
        });


        // The text "null" marks an entry with no count. Such rows hide the label with INVISIBLE,
        // which, unlike GONE, keeps the label's space in the layout.
        if(!currentItem.getTimes().equals("null"))
        {
            adkarViewHolder.mTimes.setVisibility(View.VISIBLE);
            adkarViewHolder.mTimes.setText(currentItem.getTimes());
            Log.e("currentString2", "onBindViewHolder: "+currentItem.getTimes()+" / "+currentItem.getDouaa() );

        }
        else
        {
            Log.e("currentString1", "onBindViewHolder: "+currentItem.getTimes()+" / "+currentItem.getDouaa() );
            adkarViewHolder.mTimes.setVisibility(View.INVISIBLE);
        }










    }



    @Override
    public int getItemCount() {
        return mAdkarArrayList.size();
    }

    /**
     * Holds every view that either layout may contain. The adapter fills mDouaa or mDouaa2
     * depending on the entry's id.
     */
    public static class AdkarViewHolder extends RecyclerView.ViewHolder {


        public TextView mDouaa;

        public ExpandableTextView mDouaa2;
        public TextView mTimes;
        public CardView adkar_card;
        public CheckBox fav_done,check_done;
        public ImageView delete_done;

        public RelativeLayout adkar_relative;
        LinearLayout adkar_linear_check;
        public AdkarViewHolder(View itemView) {
            super(itemView);


            delete_done=itemView.findViewById(R.id.delete_done);
            check_done=itemView.findViewById(R.id.check_done);
            fav_done=itemView.findViewById(R.id.fav_done);


            mDouaa = itemView.findViewById(R.id.douaa);
            mDouaa2 = itemView.findViewById(R.id.douaa2);

            mTimes = itemView.findViewById(R.id.times);

            adkar_card = itemView.findViewById(R.id.adkar_card);
            adkar_relative = itemView.findViewById(R.id.adkar_relative);
            adkar_linear_check = itemView.findViewById(R.id.adkar_linear_check);


        }


    }


}
