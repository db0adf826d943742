/*
 * Fetches an RSS feed through Retrofit, built by RestManager, and lists its items in a grid
 * through KaedAdapter. Tapping an item opens its link in another app. Without a network connection
 * the screen shows a message and closes before any request. A progress dialog covers the request
 * while it runs. The pending call is kept in a field so that leaving the screen can cancel it.
 */
package com.alsaro.ihtadayt;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alsaro.ihtadayt.Interface.OnKaedListener;
import com.alsaro.ihtadayt.Util.utils;

import java.util.ArrayList;

import me.toptas.rssconverter.RssFeed;
import me.toptas.rssconverter.RssItem;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class KaedActivity extends AppCompatActivity {


    /**
     * Held so onBackPressed and onDestroy can cancel a request still running.
     */
    Call<RssFeed> listCall;
    /**
     * Taken from the intent's "day" extra, -1 when the extra is absent.
     */
    int day;

    private AlertDialog mDialogLower;
    LinearLayout content;
    private GridView gridView;

    private KaedAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private static final String BASE_URL = "https://www.leader.ir/ar/";

    ArrayList<RssItem> kaedList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState){

        // Here the theme is applied before super.onCreate, so the whole activity starts with it.
        SharedPreferences sharedPreferences = getSharedPreferences("Theme", MODE_PRIVATE);
        int currentTheme = AboutUs.getCurrentTheme(sharedPreferences);
        AboutUs.setCurrentTheme(this, currentTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kaed);

        content = findViewById(R.id.contentlayoutt);
        RelativeLayout background_image_layout = findViewById(R.id.kaed_background);
        Intent intent = getIntent();
        day = intent.getIntExtra("day",-1);
        gridView = findViewById(R.id.gridView);

        if(NetworkConnectivity.isNetworkStatusAvailable(getApplicationContext())){

            getRssData();

        } else {

            Toast.makeText(getApplicationContext(),"لا يوجد لديك انترنت!",Toast.LENGTH_SHORT).show();
            this.finish();

        }

    }

    private void getRssData() {

        // The null check creates and shows the dialog only once per activity, even if this method
        // runs again.
        if (mDialogLower == null) {
            mDialogLower = utils.createProgressDialog(KaedActivity.this);
            mDialogLower.setCanceledOnTouchOutside(false);
            mDialogLower.show();
        }


        // The "rss" path is resolved against BASE_URL. enqueue runs the request off the main
        // thread and delivers the result to the callbacks below.
        listCall = new RestManager().getRSSService(BASE_URL).getRss("rss");

        listCall.enqueue(new Callback<RssFeed>() {
            @Override
            public void onResponse(Call<RssFeed> call, Response<RssFeed> response) {
                // Items are appended to kaedList. An unsuccessful response or an empty body leaves
                // the list unchanged, and the grid is still built over it, possibly empty, with no
                // message.
                if (response.isSuccessful() && response.body() != null && response.body().getItems() != null) {
                    kaedList.addAll(response.body().getItems());
                }

                mLayoutManager = new LinearLayoutManager(getApplicationContext());
                // The adapter holds this same list instance, so later changes to kaedList reach
                // the grid after a notifyDataSetChanged.
                mAdapter = new KaedAdapter(getApplicationContext(), kaedList, new OnKaedListener() {
                    @Override
                    public void onItemClick(RssItem rssItem) {
                        // An item with no link opens nothing; a link that no installed app opens
                        // shows a message.
                        if (rssItem.getLink() == null) {
                            return;
                        }
                        try {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(rssItem.getLink()));
                            startActivity(browserIntent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(getApplicationContext(), "لا يوجد تطبيق لفتح الرابط", Toast.LENGTH_SHORT).show();
                        }

                    }
                });

                gridView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged(); // Important to notify data change

                if (mDialogLower.isShowing()) {
                    mDialogLower.dismiss();
                }

            }

            @Override
            public void onFailure(Call<RssFeed> call, Throwable t) {
                // mDialogLower is always set before enqueue, so it is not null here.
                if (mDialogLower.isShowing()) {
                    mDialogLower.dismiss();
                }
                // A call cancelled on leaving the screen shows no message.
                if (!call.isCanceled()) {
                    Toast.makeText(getApplicationContext(), "لا يوجد لديك انترنت!", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Cancelling stops the pending request. Retrofit then reports it through onFailure, which
        // shows no message for a cancelled call.
        if(listCall!=null && !listCall.isCanceled()){
            listCall.cancel();
        }
        if (mDialogLower.isShowing()){
            mDialogLower.dismiss();
        }

        KaedActivity.this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // However the screen goes (back, rotation, the system), a request still in flight is
        // cancelled and the dialog closed, so neither outlives it.
        if (listCall != null) {
            listCall.cancel();
        }
        if (mDialogLower != null && mDialogLower.isShowing()) {
            mDialogLower.dismiss();
        }
    }

}
