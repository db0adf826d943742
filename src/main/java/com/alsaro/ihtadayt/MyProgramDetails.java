/*
 * Shows the saved program entries loaded from the "progtitles" store in a list whose title comes
 * from the launching intent's "type" extra. The adapter reports taps back through a listener.
 * Tapping an entry with id 3 opens a supplication screen, tapping a counter text counts it down
 * with a shake and a short vibration, toggling a check box recolours the card, and deleting
 * removes the entry from the stored copy. A seek bar passes its value to the adapter as the text
 * size. The theme read from the "Theme" preferences is applied first and also decides a card
 * colour when a check box is cleared.
 */
package com.alsaro.ihtadayt;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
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

import com.alsaro.ihtadayt.Interface.hejriProgDetailClickListener;
import com.alsaro.ihtadayt.Util.utils;

import java.util.ArrayList;

public class MyProgramDetails extends AppCompatActivity {

    private RecyclerView.LayoutManager mLayoutManager;
    Vibrator Vibrator;
    SeekBar bar3;
    LinearLayout content;
    TextView Ramadantitle;


    Animation shake;
    private RecyclerView mRecyclerView;
    private MyProgDetailsAdapter mAdapter;



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme is set before super.onCreate and setContentView so the inflated views use it;
        // thm is kept because the check box handler compares it with R.style.AppTheme and the
        // adapter receives it too.
        int thm = AboutUs.getCurrentTheme(getSharedPreferences("Theme" , Context.MODE_PRIVATE));
        AboutUs.setCurrentTheme(this , thm);


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ramadan_all);
        content = findViewById(R.id.contentlayoutt);
        Ramadantitle = findViewById(R.id.Ramadantitle);

        RelativeLayout ramadan_all_background = findViewById(R.id.ramadan_all_background);
        ramadan_all_background.setBackgroundColor(utils.getColor(getApplicationContext()));

        String type = getIntent().getStringExtra("type");
        Ramadantitle.setText(type);

        ArrayList<hejri> hejriList = new ArrayList<>();
        hejriList = utils.loadProg(this , "progtitles");





        // Logs each stored entry's id and douaa text; the loop only reads the list and changes
        // nothing.
        for (int i = 0; i < hejriList.size(); i++) {
            Log.e("HejriList" , "onCreate: "+hejriList.get(i).getId() + " /"+hejriList.get(i).getDouaa());
        }

        mRecyclerView = findViewById(R.id.recyclerView);


        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);

                Vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);



        shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);

        mAdapter = new MyProgDetailsAdapter(new hejriProgDetailClickListener() {
            @Override
            public void onClickItem(hejri hejri, View v, TextView textView) {
                // Only entries with id 3 open a supplication screen, with the name sent as the
                // "type" extra. The name comes from getDouaa when that is not empty, otherwise
                // from getRamadanId. That one particular title goes to do3a2Day2 and every other
                // name goes to do3a2Day.
                if(hejri.getId() == 3)
                {
                    if (!hejri.getDouaa().equals("")) {
                        if (hejri.getDouaa().equals("دُعاء الجَوشن الكبير")) {
                            Intent intent = new Intent(getApplicationContext(), do3a2Day2.class);
                            intent.putExtra("type", hejri.getDouaa());
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getApplicationContext(), do3a2Day.class);
                            intent.putExtra("type", hejri.getDouaa());
                            startActivity(intent);
                        }
                    } else if (hejri.getRamadanId().equals("دُعاء الجَوشن الكبير")) {
                        Intent intent = new Intent(getApplicationContext(), do3a2Day2.class);
                        intent.putExtra("type", hejri.getRamadanId());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getApplicationContext(), do3a2Day.class);
                        intent.putExtra("type", hejri.getRamadanId());
                        startActivity(intent);
                    }
                }
                String currentString = textView.getText().toString();


                // The literal string "null" marks an entry with no counter. Otherwise the shown
                // text must be an integer, a space and a word, such as "3 مرة"; parseInt, or the
                // index into separated, throws if it is not.
                if(!hejri.getTimes().equals("null")) {
                    Log.e("currentString", "onClickItem: "+hejri.getTimes());
                    String[] separated = currentString.split(" ");
                    separated[0] = separated[0].trim();

                    int number = Integer.parseInt(separated[0]);
                    Log.e("currentString", "onClickItem: " + number + " / " + separated[1]);
                    // At zero the tap does nothing, so the count never drops below zero. Example:
                    // "3 مرة" shakes, vibrates and becomes "2 مرة", and after two more taps it
                    // stays at "0 مرة". The new count lives only in the TextView and is not
                    // written back to hejri.
                    if (number != 0) {
                        v.startAnimation(shake);


                        // API 26 and later take a VibrationEffect, while older versions use the
                        // plain millisecond overload; both vibrate for 100 ms.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            Vibrator.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE));
                        } else {
                            Vibrator.vibrate(100);
                        }

                        number--;
                        textView.setText("" + number + " مرة");

                    }
                }



            }

            @Override
            public void onCheckBoxItem(hejri hejri , View v, CardView cardView) {
                            // v must be the CheckBox itself, since it is cast without a check. A
                            // checked card turns dark. Clearing the box restores the default
                            // colour, which is the accent for id 3 and otherwise depends on the
                            // theme read at start.
                            boolean checked = ((CheckBox) v).isChecked();
                            if (checked) {
                                cardView.setCardBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.card_background_dark));
                            }
                            else {
                                if(hejri.getId() == 3)
                                    cardView.setCardBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
                                else {
                                    if (thm == R.style.AppTheme)
                                        cardView.setCardBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.light_blue_900));
                                    else
                                        cardView.setCardBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.white));


                                }
                            }

            }

            @Override
            public void onFavCheckBoxItem(hejri hejri, View v, CardView cardView, int position) {


            }

            @Override
            public void onDeleteBoxItem(hejri hejri, View v, CardView cardView, int position) {

                // The list is reloaded from storage, so only the persisted copy changes; the
                // adapter's list is not touched here. contains and remove use hejri.equals,
                // which compares values, so the reloaded copy of the tapped entry matches.
                ArrayList<hejri> hejriList = new ArrayList<>();
                hejriList = utils.loadProg(getApplicationContext() , "progtitles");
                if(hejriList.contains(hejri))
                {
                    hejriList.remove(hejri);
                    // Storage is rewritten only when the entry was found, so deleting an entry
                    // that is no longer stored changes nothing.
                    utils.saveProg(getApplicationContext() , hejriList , "progtitles");
                }
            }

        }, hejriList , this , thm , true , false);

        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

        // The progress is set to 18 before the listener is attached, so that initial value is
        // never sent to the adapter; only later moves change the text size.
        bar3 = findViewById(R.id.seekBar3);
        bar3.setVisibility(View.VISIBLE);
        bar3.setProgress(18);
        bar3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekbar, int progress_value, boolean fromUser) {
                // The raw progress value is used directly as the size, so a progress of 0 gives a
                // size of 0.
                mAdapter.setTextSizes((float) progress_value) ;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seek) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seek) {

            }
        });


    }
}
