/*
 * Shows the ItemsBean list passed with a "title" extra in a grid and filters it as the search text
 * changes. readJson builds the adapter only when "title" is present, and filter, the download
 * callback and the playback updates all check for or rely on that adapter. Playback state reaches
 * the grid from "PLAYBACK_STATUS" broadcasts while the screen is resumed, and from
 * AudioService.CURRENT_AUDIO_URL when it resumes. Downloads are handed to the system
 * DownloadManager.
 */
package com.alsaro.ihtadayt;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alsaro.ihtadayt.Interface.OnMaktabaDetailsListener;
import com.alsaro.ihtadayt.Model.ContentModel;
import com.alsaro.ihtadayt.Util.AudioService;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Grid of one title's ItemsBean entries, taken from the "details" extra. The per-item download
 * callback downloads the item's audio, and the grid highlight follows playback broadcasts.
 */
public class MaktabaDetails extends AppCompatActivity implements OnMaktabaDetailsListener {

    MaktabaDetailsAdapter adapter;
    private GridView gridView;
    EditText maktaba_search;
    TextView maktaba_chapters_title;
    /**
     * Starts empty so filter can loop safely when no "title" extra is given. It is replaced by the
     * "details" list when one is.
     */
    ArrayList<ContentModel.ItemsBean> details = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int selectedTheme = AboutUs.getCurrentTheme(getSharedPreferences("Theme", MODE_PRIVATE));
        AboutUs.setCurrentTheme(this, selectedTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maktaba_details);
        LinearLayout maktabachaptersbackground = findViewById(R.id.maktaba_chapters_background);
        maktaba_search = findViewById(R.id.maktaba_search);
        gridView = findViewById(R.id.maktaba_chapters_gridView);
        maktaba_chapters_title = findViewById(R.id.maktaba_chapters_title);
        // The "title" extra gates loading. Without it the grid gets no adapter and only the fixed
        // heading is shown.
        if (getIntent().hasExtra("title")) {
            maktaba_chapters_title.setText(getIntent().getStringExtra("title"));
            // hasExtra returned true, so the extras bundle is present and requireNonNull passes.
            details = Objects.requireNonNull(getIntent().getExtras()).getParcelableArrayList("details");
            readJson(details);
        } else {
            maktaba_chapters_title.setText("المكتبة الصوتية");
        }

        maktaba_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString());
            }
        });

    }

    /**
     * Builds the grid adapter from the given list, this activity as listener, the grid itself and
     * the "title" extra.
     */
    private void readJson(ArrayList<ContentModel.ItemsBean>details) {
        adapter = new MaktabaDetailsAdapter(getApplicationContext(),
                details,
                this,
                gridView,
                getIntent().getStringExtra("title"));
        gridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Always filters from the full details list, so clearing the query restores every item. The
     * query and the titles are compared lowercased. Without a "title" extra there is no adapter
     * and nothing to filter.
     */
    private void filter(String text) {
        ArrayList<ContentModel.ItemsBean> filtered = new ArrayList<>();
        for (ContentModel.ItemsBean item : details) {
            if (item.getGroup_title_arabic().toLowerCase().contains(text.toLowerCase())) {
                filtered.add(item);
            }
        }
        if (adapter != null) {
            adapter.filterList(filtered);
        }
    }

    @Override
    public void onItemClick(ContentModel model) {
    }

    @Override
    public void onItemDownloadClick(ContentModel.ItemsBean model) {
       // Items with a null or empty audio URL are ignored.
       if(model.getAudio_url()!=null && !model.getAudio_url().isEmpty()){
           String fileExtension = "";
           // The extension is everything from the last dot of the URL's last segment, e.g.
           // ".../part1.mp3" gives ".mp3". A last segment with no dot gives "".
           int lastDotIndex = model.getAudio_url().lastIndexOf('.');
           if (lastDotIndex > model.getAudio_url().lastIndexOf('/')) {
               fileExtension = model.getAudio_url().substring(lastDotIndex);
           }
           downloadUrl(model.getAudio_url(), model.getGroup_title_arabic(), fileExtension);
       }
    }
    private void downloadUrl(String url, String fileName, String fileExtension) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(getIntent().getStringExtra("title") + " - " + fileName)
                .setDescription(fileName)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName + fileExtension)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        // Get the DownloadManager service and enqueue the download
        DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        if (downloadManager != null) {
            downloadManager.enqueue(request);
            Toast.makeText(this, "جاري التحميل", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only the "PLAYBACK_STATUS" action is handled. "playing" highlights the item with the
     * broadcast URL; any other status clears the highlight, and "stopped" also calls stopPlaying
     * on the adapter.
     */
    private final BroadcastReceiver playbackStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("PLAYBACK_STATUS".equals(intent.getAction())) {
                String status = intent.getStringExtra("status");
                String audioUrl = intent.getStringExtra("audioUrl");

                boolean isPlaying = "playing".equals(status);
                updatePlaybackUI(isPlaying, audioUrl);
                if ("stopped".equals(status)) {
                    if (adapter != null) {
                        adapter.stopPlaying();
                    }
                }
            }
        }
    };

    /**
     * The receiver is registered here and removed in onPause, so it runs only while the screen is
     * resumed. Broadcasts sent while paused are missed, so a non-null CURRENT_AUDIO_URL is treated
     * as playing to restore the highlight.
     */
    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter("PLAYBACK_STATUS");
        registerReceiver(playbackStatusReceiver, filter);
        if (AudioService.CURRENT_AUDIO_URL != null) {
            updatePlaybackUI(true, AudioService.CURRENT_AUDIO_URL);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This must pair with the registration in onResume, because unregistering a receiver that
        // is not registered throws IllegalArgumentException.
        unregisterReceiver(playbackStatusReceiver);
    }

    /**
     * Does nothing while no adapter exists. A null URL clears the highlighted item.
     */
    private void updatePlaybackUI(boolean isPlaying, String audioUrl) {
        if (adapter != null) {
            if (isPlaying) {
                adapter.updatePlayingItem(audioUrl);
            } else {
                adapter.updatePlayingItem(null);
            }
        }
    }


}
