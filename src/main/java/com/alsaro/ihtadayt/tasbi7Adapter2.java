/*
 * Shows a list of tasbih entries in which at most one row at a time is swapped for an action menu
 * row. Each tasbi7Model carries a show-menu flag. getItemViewType reads that flag, so setting it
 * and then calling notifyDataSetChanged rebuilds the affected row from the other layout. Item rows
 * pass card taps to the listener and open the menu. Menu rows read the entry's favorite state from
 * SharedPreferences and pass share, delete and favorite taps to the same listener.
 */
package com.alsaro.ihtadayt;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.alsaro.ihtadayt.Callback.tasbi7ClickListener;
import com.alsaro.ihtadayt.Model.tasbi7Model;

import java.util.ArrayList;

public class tasbi7Adapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Applied to every item row's text on bind; setTextSizes replaces it and rebinds all rows so
     * the new size shows at once.
     */
    public Float textSize = 22F;
    private ArrayList<tasbi7Model> mAdkarArrayList;
    final tasbi7ClickListener listener;
    /**
     * View type codes. onCreateViewHolder tests only SHOW_MENU, so any other value, HIDE_MENU
     * included, gets an item row.
     */
    private final int SHOW_MENU       = 1;
    private final int HIDE_MENU     = 2;

    /**
     * Used only by menu rows, to open the "Theme" SharedPreferences that hold favorite flags.
     */
    Context context;
    public tasbi7Adapter2(tasbi7ClickListener listener, ArrayList<tasbi7Model> exampleList, Context context) {
        mAdkarArrayList = exampleList;
        this.listener = listener;
        this.context = context;
    }

    public void setTextSizes(Float textSizes){
        textSize = textSizes;
        notifyDataSetChanged();
    }

    public class AdkarViewHolder extends RecyclerView.ViewHolder {
        public TextView mDouaa;
        public MaterialCardView adkar_card;
        public ImageView menu_more;

        public AdkarViewHolder(View itemView) {
            super(itemView);
            mDouaa = itemView.findViewById(R.id.douaa);
            adkar_card = itemView.findViewById(R.id.adkar_card);
            menu_more = itemView.findViewById(R.id.menu_more);
        }
    }

    public class MenuViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout delete_linearLayout;
        public LinearLayout share_linearLayout;
        public LinearLayout fav_layout;
        public TextView fav_text_view;
        public ImageView menu_close;


        public MenuViewHolder(View itemView) {
            super(itemView);
            delete_linearLayout = itemView.findViewById(R.id.delete_layout);
            share_linearLayout = itemView.findViewById(R.id.share_layout);
            fav_layout = itemView.findViewById(R.id.fav_layout);
            fav_text_view = itemView.findViewById(R.id.fav_text_view);
            menu_close = itemView.findViewById(R.id.menu_close);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == SHOW_MENU) {
            View v2 = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycler_menu, parent, false);
            return new MenuViewHolder(v2);
        } else {
            View v1 = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.tasbih_item, parent, false);
            return new AdkarViewHolder(v1);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The model is fetched before the holder type is checked because both row types need it.
        final tasbi7Model currentItem = mAdkarArrayList.get(position);
        if(holder instanceof AdkarViewHolder){
            AdkarViewHolder mHolder = (AdkarViewHolder) holder;
            mHolder.mDouaa.setText(currentItem.getId());
            mHolder.mDouaa.setTextSize(textSize);
            mHolder.adkar_card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row's text view is passed along so the listener can read or change what
                    // the row shows.
                    listener.onClickItem(currentItem, v, ((AdkarViewHolder) holder).mDouaa);
                }
            });
            mHolder.menu_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured at bind time. showMenu then flags that entry, and
                    // the rebind replaces this row with a menu row.
                    showMenu(position);
                }
            });
        }
        if(holder instanceof MenuViewHolder){
            // The favorite key is the entry id with a "tasbih_" prefix, for example id "x" gives
            // "tasbih_x". A missing key reads as false.
            final String name = "tasbih_" + currentItem.getId();
            final SharedPreferences pref = context.getSharedPreferences("Theme", Context.MODE_PRIVATE);
            final Boolean isFavorite = pref.getBoolean(name, false);
            MenuViewHolder mHolder = (MenuViewHolder) holder;
            // Only the top compound drawable is set: a filled heart when the entry is a favorite,
            // an outline otherwise.
            mHolder.fav_text_view.setCompoundDrawablesWithIntrinsicBounds(0, isFavorite ? R.drawable.ic_favorite : R.drawable.ic_favorite_border, 0, 0);

            mHolder.share_linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onShareItem(currentItem, v);
                }
            });
            mHolder.delete_linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onDeleteItem(currentItem, v);
                }
            });
            mHolder.menu_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A menu row exists only while some flag is set, so this check normally
                    // passes. closeMenu clears every flag, which turns the row back into an item
                    // row.
                    if(isMenuShown()){
                        closeMenu();
                    }
                }
            });
            mHolder.fav_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isFavorite is the value read at this bind. It is passed together with the
                    // key and the text view so the listener can store the flipped state and update
                    // the icon.
                    listener.onFavItem(currentItem, ((MenuViewHolder) holder).fav_text_view, isFavorite, name);
                }
            });
        }
    }


    @Override
    public int getItemViewType(int position) {
        if (mAdkarArrayList.get(position).isShowMenu()) {
            return SHOW_MENU;
        } else return HIDE_MENU;
    }

    @Override
    public int getItemCount() {
        return mAdkarArrayList.size();
    }

    public void showMenu(int position) {
        // All flags are cleared before one is set, so opening a menu closes any other menu and at
        // most one row is a menu.
        for (int i = 0; i < mAdkarArrayList.size(); i++) {
            mAdkarArrayList.get(i).setShowMenu(false);
        }
        mAdkarArrayList.get(position).setShowMenu(true);
        // A full refresh is needed because the view type changes, and that requires new view
        // holders rather than only rebinding.
        notifyDataSetChanged();
    }

    /**
     * Linear scan that returns true as soon as one entry's flag is set, and false for an empty
     * list.
     */
    public boolean isMenuShown() {
        for (int i = 0; i < mAdkarArrayList.size(); i++) {
            if (mAdkarArrayList.get(i).isShowMenu()) {
                return true;
            }
        }
        return false;
    }

    public void closeMenu() {
        for (int i = 0; i < mAdkarArrayList.size(); i++) {
            mAdkarArrayList.get(i).setShowMenu(false);
        }
        notifyDataSetChanged();
    }
}
