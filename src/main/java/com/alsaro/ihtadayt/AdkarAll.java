/*
 * Shows a themed list of seven adkar titles and lets each one be opened or marked as a favourite.
 * onCreate resolves the theme, builds the Adkar entries from string resources, and hands them to
 * an AdkarAdapter along with a listener that the adapter calls back. Tapping a row starts AdkarDay
 * with the row's text as the "type" extra. Toggling a row's favourite box writes a per-title flag
 * and keeps the stored "progtitles" list of hejri entries in step: the title is added when checked
 * and removed when unchecked.
 */
package com.alsaro.ihtadayt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alsaro.ihtadayt.Callback.adkarClickListener;
import com.alsaro.ihtadayt.Util.utils;

import java.util.ArrayList;

public class AdkarAll extends AppCompatActivity {
    RelativeLayout adkar_all_background;
    LinearLayout content;

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is read and passed to AboutUs.setCurrentTheme before super.onCreate and
        // setContentView, because an activity's theme has to be in place before its views are
        // inflated. thm is final so the listener and the adapter below can both use it.
        final int thm = AboutUs.getCurrentTheme(this.getSharedPreferences("Theme", Context.MODE_PRIVATE));
        AboutUs.setCurrentTheme(this, thm);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adkar_all);
        content = findViewById(R.id.contentlayoutt);
        adkar_all_background = findViewById(R.id.adkar_all_background);
        adkar_all_background.setBackgroundColor(utils.getColor(getApplicationContext()));
        ArrayList<Adkar> adkarList = new ArrayList<>();



        // The second argument is the text "null", not a Java null, and every entry here gets it.
        adkarList.add(new Adkar(getString(R.string.adkarall1),"null"));
        adkarList.add(new Adkar(getString(R.string.adkarall2),"null"));
        adkarList.add(new Adkar(getString(R.string.adkarall3),"null"));
        adkarList.add(new Adkar(getString(R.string.adkarall4),"null"));
        adkarList.add(new Adkar(getString(R.string.adkarall5),"null"));
        adkarList.add(new Adkar(getString(R.string.adkarall6),"null"));




        adkarList.add(new Adkar(getString(R.string.adkarall7),"null"));







        //Recyclerview
        mRecyclerView = findViewById(R.id.recyclerView);

        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);

        mAdapter = new AdkarAdapter(new adkarClickListener() {
            @Override
            public void onClickItem(Adkar adkar, View v, TextView mTimes) {

                // The row's own text is the only value handed to AdkarDay.
                Intent intent = new Intent(getApplicationContext(), AdkarDay.class);
                intent.putExtra("type", adkar.getDouaa());

                startActivity(intent);

            }

            @Override
            public void onFavCheckBoxItem(Adkar adkar, View view, CardView adkar_card, int position) {
                boolean checked = ((CheckBox) view).isChecked();
                if (checked) {
                    // The flag is stored with the title text as its key, so two entries with
                    // identical text would share one flag.
                    utils.saveBooleenProg(getApplicationContext(),true,""+adkar.getDouaa());

                    ArrayList<hejri> favList = utils.loadProg(getApplicationContext(),"progtitles");

                    hejri favouriteItem=new hejri(0,adkar.getDouaa(),adkar.getTimes());


                    Log.e("favcontain", "onFavCheckBoxItem0: "+utils.equalsProg(getApplicationContext(),favList, adkar.getDouaa()));
                    // When the list already holds this title, nothing is added or saved, so
                    // checking the box again creates no duplicate entry.
                    if (!utils.equalsProg(getApplicationContext(),favList, adkar.getDouaa())) {
                        Log.e("favcontain", "onFavCheckBoxItem: true");

                        favList.add(favouriteItem);


                        utils.saveProg(getApplicationContext(),favList,"progtitles");
                    }
                    else {
                        Log.e("favcontain", "onFavCheckBoxItem: false");

                    }

                } else {
                    // Unchecking clears the flag first and then drops the entry from the stored
                    // list. If no matching entry exists, remove leaves the list as it was and it
                    // is saved unchanged.
                    utils.saveBooleenProg(getApplicationContext(),false,""+adkar.getDouaa());

                    ArrayList<hejri> favList = utils.loadProg(getApplicationContext(),"progtitles");

                    // ArrayList.remove(Object) matches by equals, which hejri defines over its
                    // values, so this new instance removes the stored entry.
                    hejri favouriteItem=new hejri(0,adkar.getDouaa(),adkar.getTimes());
                    favList.remove(favouriteItem);
                    utils.saveProg(getApplicationContext(),favList,"progtitles");

                }

            }


        },adkarList, thm,getApplicationContext(),true);



        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);



    }
}
