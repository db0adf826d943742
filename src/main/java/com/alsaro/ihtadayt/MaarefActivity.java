/*
 * Shows a fixed grid of ten article categories, each paired with a relative RSS query path.
 * Tapping one opens MaarefActivityDetails with the category's title and path as the "title" and
 * "rss_url" extras. The list is built and handed to maarefAdapter only when the network check
 * passes. When offline, the screen shows a toast and finishes at once.
 */
package com.alsaro.ihtadayt;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alsaro.ihtadayt.Callback.OnMaarefListener;
import com.alsaro.ihtadayt.Model.menModel;

import java.util.ArrayList;

public class MaarefActivity extends AppCompatActivity {

    int day;
    /**
     * The list is filled in onCreate in display order, and maarefAdapter receives this same list.
     */
    ArrayList<menModel> maarefList = new ArrayList<>();
    private GridView gridView;
    private maarefAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private ProgressDialog mDialogLower;
    LinearLayout content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int currentTheme = AboutUs.getCurrentTheme(getSharedPreferences("Theme", MODE_PRIVATE));
        AboutUs.setCurrentTheme(MaarefActivity.this, currentTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maaref);
        RelativeLayout maaref_background = findViewById(R.id.maaref_background);

        if (NetworkConnectivity.isNetworkStatusAvailable(getApplicationContext())) {

            content = findViewById(R.id.contentlayoutt);

            // The second argument comes back from getName and the last from getRss_url. That path
            // is passed on unchanged, and the details screen fetches it against its own feed base.
            maarefList.add(new menModel(1, "نهج البلاغة", "مواعظ من نهج البلاغة",1,"rss.php?cid=56&supcat=6&type=0"));
            maarefList.add(new menModel(2, "النبي وأهل البيت", "سيرة",1,"rss.php?cid=9&supcat=6&type=0"));
            maarefList.add(new menModel(3, "تساؤلات وردود", "معلومات عامة",1,"rss.php?cid=70&supcat=6&type=0"));
            maarefList.add(new menModel(4, "نور الأسبوع", "معلومات عامة",1,"rss.php?cid=16&supcat=6&type=0"));
            maarefList.add(new menModel(5, "إضاءات إسلامية", "معلومات عامة",1,"rss.php?cid=37&supcat=6&type=0"));
            maarefList.add(new menModel(6, "محطات إسلامية", "معلومات عامة",1,"rss.php?cid=39&supcat=6&type=0"));
            maarefList.add(new menModel(7, "العقيدة الإسلامية", "معلومات عن العقيدة",1,"rss.php?cid=1&supcat=6&type=0"));
            maarefList.add(new menModel(8, "الأدعية والزيارات", "الأدعية والزيارات",1,"rss.php?cid=58&supcat=6&type=0"));
            maarefList.add(new menModel(9, "الشيعة تاريخًا وأصولا", "فلسفة",1,"rss.php?cid=66&supcat=6&type=0"));
            maarefList.add(new menModel(10, "موقظ القلوب", "فلسفة",1,"rss.php?cid=59&supcat=6&type=0"));

            // Set to -1 when the launching intent carries no "day" extra.
            day = getIntent().getIntExtra("day", -1);
            // The grid must be looked up before getData, which sets the adapter on it.
            gridView = findViewById(R.id.gridView);

            getData();
        } else {
            Toast.makeText(getApplicationContext(), "لا يوجد لديك انترنت!",
                    Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void getData() {
        mLayoutManager = new LinearLayoutManager(getApplicationContext());

        // The extras set in this click handler are the ones MaarefActivityDetails reads in its
        // onCreate, so renaming a key on one side breaks the other.
        mAdapter = new maarefAdapter(getApplicationContext(), maarefList, new OnMaarefListener() {
            @Override
            public void onItemClick(menModel item) {
                Intent maarefintent = new Intent(getApplicationContext(), MaarefActivityDetails.class);
                maarefintent.putExtra("title", item.getName());
                maarefintent.putExtra("rss_url", item.getRss_url());
                startActivity(maarefintent);
            }
        });
        gridView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

}
