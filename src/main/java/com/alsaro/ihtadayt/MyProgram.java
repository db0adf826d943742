/*
 * Shows a themed screen whose title comes from the "type" extra, above a one-entry list (a hejri
 * with id 0 and times "null") bound through a HejriRamadanAdapter with both flags false. Tapping
 * the entry opens MyProgramDetails with the entry's text as its "type" extra. The done callback
 * recolours the tapped card, the favourite callback does nothing, and a seek bar feeds text sizes
 * to the adapter. After the adapter is attached, the current Hijri date, adjusted by the stored
 * correction, decides whether the list is scrolled to a Ramadan position.
 */
package com.alsaro.ihtadayt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;
import com.alsaro.ihtadayt.Callback.hejriClickListener;
import com.alsaro.ihtadayt.Util.utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class MyProgram extends AppCompatActivity {
    SeekBar bar3;
    Animation shake;

    TextView Ramadantitle;
    Vibrator Vibrator;
    private RecyclerView mRecyclerView;
    private HejriRamadanAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    LinearLayout content;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // As in other activities, the theme is applied before super.onCreate and setContentView so
        // the inflated views use it.
        final int thm = AboutUs.getCurrentTheme(this.getSharedPreferences("Theme", Context.MODE_PRIVATE));
        AboutUs.setCurrentTheme(this, thm);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ramadan_all);
        RelativeLayout ramadan_all_background = findViewById(R.id.ramadan_all_background);
        ramadan_all_background.setBackgroundColor(utils.getColor(getApplicationContext()));

        content = findViewById(R.id.contentlayoutt);

        Ramadantitle = findViewById(R.id.Ramadantitle);


        Boolean checkFlag=false,favFlag = false;


        // getStringExtra returns null when the extra is absent, and that null is then used as the
        // title text.
        String stat = getIntent().getStringExtra("type");
        Ramadantitle.setText(stat);
        final ArrayList<hejri> celebsList = new ArrayList<>();



        celebsList.add(new hejri(0,"قائمة أعمالي الخاصة","null"));


        if (celebsList.size() > 0) {
            mRecyclerView = findViewById(R.id.recyclerView);

            mRecyclerView.setHasFixedSize(true);
            mLayoutManager = new LinearLayoutManager(this);

            Vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

            shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);

            mAdapter = new HejriRamadanAdapter(new hejriClickListener() {
                @Override
                public void onClickItem(hejri tab, View v, TextView mTimes) {

                    // With the single-entry list built above, the text passed on is always that
                    // one fixed title.
                    Intent intent = new Intent(getApplicationContext(), MyProgramDetails.class);
                    intent.putExtra("type", tab.getDouaa());

                    startActivity(intent);

                }

                @Override
                public void onCheckBoxItem(hejri tab, View itemView1, CardView tab_card) {
                    // A checked box darkens the card. Unchecking restores the card's usual colour:
                    // accent for id 3, light_blue_900 under AppTheme, and white otherwise.
                    boolean checked = ((CheckBox) itemView1).isChecked();
                    if (checked) {
                        tab_card.setCardBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.card_background_dark));
                    } else {
                        if ( tab.getId()==3) {

                            tab_card.setCardBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));

                        }
                        else {

                            if (thm == R.style.AppTheme) {
                                tab_card.setCardBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.light_blue_900));
                            } else {
                                tab_card.setCardBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.white));

                            }
                        }
                    }
                }

                @Override
                public void onFavCheckBoxItem(hejri tab, View itemView1, CardView tab_card,int position) {

                }


            }, celebsList, this,thm,checkFlag,favFlag);

            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.setAdapter(mAdapter);

            UmmalquraCalendar ummalquraCalendar=new UmmalquraCalendar();

            // user-chosen correction of the Hijri date in days
            int correction=Integer.parseInt(AboutUs.loadString(getApplicationContext(),"hijri","0"));
            // The values 1 and 2 add one and two days, and 3 and 4 subtract one and two days. A
            // value of 0, or any other number, keeps today's date.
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
            if((ummalquraCalendar.getDisplayName(Calendar.MONTH, Calendar.SHORT,new Locale("ar"))).equals("رمضان")){

                // For Ramadan day d, hijri2 is 2d and hijri1 is 2d-1, and the list scrolls to
                // hijri1-2. On day 5, that gives 10, 9 and position 7.
                int hijri0 =ummalquraCalendar.get(Calendar.DAY_OF_MONTH);
                int hijri2=hijri0*2;
                int hijri1=hijri2-1;

                Log.e("hijrinow", "onBindViewHolder: "+hijri0+" hijri1 "+hijri1+" hijri2 "+hijri2);

                // The scroll is requested through the layout manager after the adapter is set, so
                // it takes effect on the next layout pass.
                mLayoutManager.scrollToPosition(hijri1-2);
            }
            bar3 = findViewById(R.id.seekBar3);
            bar3.setVisibility(View.VISIBLE);
            // setProgress runs before the listener is attached, so no size is sent at start-up.
            // The adapter keeps its own size until the bar moves.
            bar3.setProgress(18);
            bar3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    // The raw progress value is passed straight through as the text size, so the
                    // bar's range is the range of sizes, and at 0 a size of 0 is sent.
                    mAdapter.setTextSizes((float) progress);
                }
            });


        }
    }
}
