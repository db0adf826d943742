/*
 * Fetches the RSS feed for one category, given as a relative path in the "rss_url" extra, and
 * lists its items in a grid through KaedAdapter. Tapping an item opens its link with an
 * ACTION_VIEW intent. A progress dialog covers the request, and the call is kept in listCall so
 * onDestroy can cancel it. Both callbacks close the dialog, and a cancelled call ends without a
 * message. When offline, the screen shows a toast and finishes without requesting anything.
 */
package com.alsaro.ihtadayt;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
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

public class MaarefActivityDetails extends AppCompatActivity {

    String title, rss_url;
    /**
     * Feed items shown in the grid. A successful response appends to this list, and the adapter
     * reads the same list.
     */
    ArrayList<RssItem> kaedList = new ArrayList<>();
    private GridView gridView;
    private KaedAdapter mAdapter;
    TextView kaed_title;
    private static final String BASE_URL = "https://www.leader.ir/ar/";
    private RecyclerView.LayoutManager mLayoutManager;
    private AlertDialog mDialogLower;
    LinearLayout content;
    /**
     * The request in flight, kept so onDestroy can cancel it; it stays null if the screen finished
     * offline.
     */
    Call<RssFeed> listCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int currentTheme = AboutUs.getCurrentTheme(getSharedPreferences("Theme", MODE_PRIVATE));
        AboutUs.setCurrentTheme(MaarefActivityDetails.this, currentTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kaed);
        RelativeLayout kaed_background = findViewById(R.id.kaed_background);

        if (NetworkConnectivity.isNetworkStatusAvailable(getApplicationContext())) {

            Intent intent = getIntent();
            title = intent.getStringExtra("title");
            // A relative path, such as the ones listed by MaarefActivity, that is handed to getRss
            // on a service built over a fixed feed base.
            rss_url = intent.getStringExtra("rss_url");
            content = findViewById(R.id.contentlayoutt);
            kaed_title = findViewById(R.id.kaed_title);
            kaed_title.setText(title);
            gridView = findViewById(R.id.gridView);

            getRssData(rss_url);
        } else {
            Toast.makeText(getApplicationContext(), "لا يوجد لديك انترنت!",
                    Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void getRssData(String rss_url) {
        // Initialize and show a progress dialog if it's null
        if (mDialogLower == null) {
            // Touches outside the dialog do not close it; the callbacks and onDestroy dismiss it.
            mDialogLower = utils.createProgressDialog(this);
            mDialogLower.setCanceledOnTouchOutside(false);
            mDialogLower.show();
        }

        listCall = new RestManager().getRSSService("https://www.almaaref.org/").getRss(rss_url);
        listCall.enqueue(new Callback<RssFeed>() {
            @Override
            public void onResponse(Call<RssFeed> call, Response<RssFeed> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // Check if the response body contains items
                    if (response.body().getItems() != null) {
                        // A null item list adds nothing, and the grid is then built over an empty
                        // list.
                        kaedList.addAll(response.body().getItems());
                    }
                }

                // Initialize layout manager
                mLayoutManager = new LinearLayoutManager(getApplicationContext());

                // Initialize the adapter and set it to the GridView
                mAdapter = new KaedAdapter(getApplicationContext(), kaedList, new OnKaedListener() {
                    @Override
                    public void onItemClick(RssItem item) {
                        // An item with no link opens nothing. If no app can handle ACTION_VIEW for
                        // the link, startActivity throws ActivityNotFoundException, and a message
                        // shows instead.
                        if (item.getLink() == null) {
                            return;
                        }
                        try {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getLink()));
                            startActivity(browserIntent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(getApplicationContext(), "لا يوجد تطبيق لفتح الرابط", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // The adapter is set on every response, successful or not, so an error status
                // yields an empty grid while the dialog still closes.
                gridView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();

                // Dismiss the progress dialog if it is showing
                if (mDialogLower.isShowing()) {
                    mDialogLower.dismiss();
                }
            }

            @Override
            public void onFailure(Call<RssFeed> call, Throwable t) {
                // This runs both on network errors and on a cancel from onDestroy; in either case
                // the dialog is closed first.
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
