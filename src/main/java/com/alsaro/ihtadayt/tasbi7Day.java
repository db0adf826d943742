/*
 * Displays the items of one tasbi7Model, received through the launching intent, as a counter list.
 * Each row starts at its target count and counts down by one per tap, with a shake animation and a
 * short vibration. Each row's checkbox adds the item to, or removes it from, a saved "progtitles"
 * list and stores a per-item boolean through utils.
 */
package com.alsaro.ihtadayt;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alsaro.ihtadayt.Callback.adkarClickListener;
import com.alsaro.ihtadayt.Model.tasbi7Model;
import com.alsaro.ihtadayt.Util.utils;

import java.util.ArrayList;

public class tasbi7Day extends AppCompatActivity {
    TextView adkarmassaatitle,douaa_main,douaa_main_2;
    SeekBar bar , bar2;
    LinearLayout content;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    Vibrator Vibrator;
    Animation shake;
    tasbi7Model tasbi7;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The stored theme is applied before super.onCreate and setContentView so the layout
        // inflates with that theme.
        SharedPreferences pref = getSharedPreferences("Theme", MODE_PRIVATE);
        int theme = AboutUs.getCurrentTheme(pref);
        AboutUs.setCurrentTheme(this,theme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tasbi7_day);
        RelativeLayout background = findViewById(R.id.tasbi7_day_background);
        content = findViewById(R.id.contentlayoutt);
        adkarmassaatitle = findViewById(R.id.adkarmassaatitle);
        // The model comes from the "tasbi7List" extra and getData is then called on it without a
        // check, so the activity depends on this extra being present.
        tasbi7 = (tasbi7Model) getIntent().getSerializableExtra("tasbi7List");

        ArrayList<Adkar> dataList = new ArrayList<>();
        for (int m = 0; m < tasbi7.getData().size(); m++) {
            // Each row shows the count followed by a space and a fixed suffix, for example count
            // 33 gives "33 " plus the suffix. The tap handler depends on this format.
            dataList.add(new Adkar(tasbi7.getData().get(m).getTitle(), tasbi7.getData().get(m).getCount() + " مرة"));
        }
        adkarmassaatitle.setText(tasbi7.getId());
//////////////////code for  recyclerView //////////////////
        mRecyclerView = findViewById(R.id.recyclerView);
        // The RecyclerView can skip re-measuring itself when adapter content changes.
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        Vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);

        mAdapter = new AdkarAdapter(new adkarClickListener() {
            @Override
            public void onClickItem(Adkar item, View v, TextView times) {
                // Takes the text before the first space as the remaining count, for example "33 …"
                // gives 33. If that text is not an integer, parseInt throws.
                int num = Integer.parseInt(times.getText().toString().split(" ")[0].trim());
                // Once the count reaches 0, taps do nothing: no animation, no vibration, no
                // change.
                if (num != 0) {
                    v.startAnimation(shake);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        //vibrate(long) is deprecated in API 26
                        Vibrator.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        Vibrator.vibrate(100);
                    }
                    // The count is decremented before it is written back, so 33 shows as 32 with
                    // the same suffix.
                    times.setText((--num)+" مرة");
                }
            }

            @Override
            public void onFavCheckBoxItem(Adkar item, View v, CardView adkar_card,int pos) {
                if(((CheckBox) v).isChecked()) {
                    // The boolean is keyed by the item's douaa text, so items with identical text
                    // share one flag.
                    utils.saveBooleenProg(getApplicationContext(),true,""+item.getDouaa());
                    ArrayList<hejri> namazList = utils.loadProg(getApplicationContext(), "progtitles");
                    // The type is 0 when the times text is the literal string "null", otherwise 1.
                    // Removal builds its value the same way.
                    namazList.add(item.getTimes().equals("null") ? new hejri(0,item.getDouaa(),item.getTimes()) : new hejri(1,item.getDouaa(),item.getTimes()));
                    utils.saveProg(getApplicationContext(), namazList, "progtitles");
                } else {
                    utils.saveBooleenProg(getApplicationContext(),false,""+item.getDouaa());
                    ArrayList<hejri> namazList = utils.loadProg(getApplicationContext(), "progtitles");
                    // Removal matches by hejri equality (its values), so the entry built from the
                    // same three values used when it was added removes it.
                    namazList.remove(item.getTimes().equals("null") ? new hejri(0,item.getDouaa(),item.getTimes()) : new hejri(1,item.getDouaa(),item.getTimes()));
                    utils.saveProg(getApplicationContext(), namazList, "progtitles");
                }
            }
        }, dataList,theme,getApplicationContext(),true);

        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
 }
}
