/*
 * Lists the live audio streams from a remote feed in a spinner and drives playback through
 * AudioService. To play, it sends a foreground-service intent carrying the chosen stream's link
 * and title; to stop, it sends one with the action "action_stop". A receiver for "PLAYBACK_STATUS"
 * broadcasts keeps the Play and Stop buttons in step, and it is registered only between onResume
 * and onPause. myAudioUrl, set when Play is pressed, decides whether a reported URL belongs to
 * this screen. The feed request and all button and spinner listeners are set up only when the
 * network check in onCreate passes, while two cards open MaktabaSawteye.
 */
package com.alsaro.ihtadayt;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alsaro.ihtadayt.Model.BooksModel;
import com.alsaro.ihtadayt.Util.AudioService;
import com.alsaro.ihtadayt.Util.utils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LiveAll extends AppCompatActivity {

    int day;
    /**
     * Feed entries backing the spinner, filled only from a successful response and only with
     * entries whose live show flag is "1".
     */
    ArrayList<BooksModel> LiveList = new ArrayList<>();
    private RecyclerView.LayoutManager mLayoutManager;
    private AlertDialog mDialogLower;
    Spinner live_spinner;
    LinearLayout content;
    private ArrayList<String> spinnerList = new ArrayList<>();

    ImageView btnPlay, btnStop;
    CardView cardContainer2, cardContainer3;
    /**
     * Link of the stream last started from this screen. It stays empty until Play is pressed, so
     * until then updatePlaybackUI treats any non-empty reported link as another stream and shows
     * Play.
     */
    String myAudioUrl = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int currentTheme = AboutUs.getCurrentTheme(getSharedPreferences("Theme", MODE_PRIVATE));
        AboutUs.setCurrentTheme(LiveAll.this, currentTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_2);
        // The channel is created before any play intent can be sent. Calling this again with the
        // same id on a later onCreate does not add a second channel.
        NotificationChannel channel = new NotificationChannel(
                "audio_channel",
                "Audio Playback",
                NotificationManager.IMPORTANCE_LOW
        );
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(channel);
        content = findViewById(R.id.contentlayoutt);
        live_spinner = findViewById(R.id.live_spinner);
        btnStop = findViewById(R.id.btnStop);
        btnPlay = findViewById(R.id.btnPlay);
        cardContainer2 = findViewById(R.id.cardContainer2);
        cardContainer3 = findViewById(R.id.cardContainer3);

        // Card 2 opens the library screen with position "0" and card 3 with "1"; see openMaktaba.
        cardContainer2.setOnClickListener(view -> openMaktaba(0));
        cardContainer3.setOnClickListener(view -> openMaktaba(1));

        // Set to -1 when the launching intent carries no "day" extra.
        day = getIntent().getIntExtra("day", -1);
        // When offline, no feed is requested and neither the buttons nor the spinner get
        // listeners, so taps on Play or Stop do nothing.
        if (NetworkConnectivity.isNetworkStatusAvailable(getApplicationContext())) {
            getLiveData();

            btnPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This is null until getLiveData has set the adapter, and also when the feed
                    // kept no entries, so Play does nothing in either case.
                    BooksModel selectedBook = (BooksModel) live_spinner.getSelectedItem();
                    if (selectedBook != null) {
                        Toast.makeText(LiveAll.this.getApplicationContext(), "جاري التحميل الرجاء الانتظار!", Toast.LENGTH_SHORT).show();
                        String audioUrl = selectedBook.getLive_link();
                        // Recorded so that updatePlaybackUI can tell broadcasts about this stream
                        // from broadcasts about others.
                        myAudioUrl = audioUrl;
                        Intent intent = new Intent(LiveAll.this, AudioService.class);
                        intent.putExtra("audioUrl", audioUrl);
                        intent.putExtra("audioTitle", selectedBook.getLive_name());
                        Log.e("audiourl", "onClick: "+audioUrl );

                        ContextCompat.startForegroundService(LiveAll.this, intent);
                    }
                }
            });

            btnStop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(LiveAll.this.getApplicationContext(), "جاري الايقاف!",
                            Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(LiveAll.this, AudioService.class);
                    intent.setAction("action_stop");
                    ContextCompat.startForegroundService(LiveAll.this, intent);
                }
            });
            live_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                // A Spinner reports a selection of its first item when its adapter is set, without
                // any user choice. Skipping that one call keeps the feed load from sending a stop
                // to the service.
                boolean isFirstSelection = true; // Flag to ignore the first selection event

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (isFirstSelection) {
                        isFirstSelection = false; // Ignore the first selection
                        return;
                    }
                    // When the user changes stream, whatever is playing stops and the buttons
                    // reset to Play; the new stream starts only when Play is pressed again.
                    Intent intent = new Intent(LiveAll.this, AudioService.class);
                    intent.setAction("action_stop");
                    ContextCompat.startForegroundService(LiveAll.this, intent);
                    btnPlay.setVisibility(View.VISIBLE);
                    btnStop.setVisibility(View.GONE);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } else {
            Toast.makeText(getApplicationContext(), "لا يوجد لديك انترنت!",
                    Toast.LENGTH_SHORT).show();
            if (mDialogLower != null && mDialogLower.isShowing()) {
                mDialogLower.dismiss();
            }
        }
    }

    private void getLiveData() {
        // The dialog is created once per activity; a second call would reuse it without showing it
        // again.
        if (mDialogLower == null) {
            mDialogLower = utils.createProgressDialog(this);
            mDialogLower.setCanceledOnTouchOutside(false);
            mDialogLower.show();
        }

        // Retrofit delivers these callbacks on the main thread, so they can touch the spinner and
        // the dialog directly.
        Call<List<BooksModel>> call = new RestManager().getNewsService(LiveAll.this, "https://live-feed.example/").get_live();
        call.enqueue(new Callback<List<BooksModel>>() {
            @Override
            public void onResponse(Call<List<BooksModel>> call, Response<List<BooksModel>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    for (int i = 0; i < response.body().size(); i++) {
                        // Example: entries flagged "1", "0", "1" leave two streams in the spinner,
                        // in feed order.
                        if (response.body().get(i).getLive_show().equals("1")) {
                            LiveList.add(response.body().get(i));
                        }
                    }

                    // The adapter is built over LiveList itself, so the spinner holds exactly the
                    // kept entries. Its first item becomes selected, and the spinner listener
                    // ignores that selection.
                    ArrayAdapter<BooksModel> adapter = new ArrayAdapter<>(LiveAll.this.getApplicationContext(),
                            R.layout.spinner_item_2, LiveList);
                    adapter.setDropDownViewResource(R.layout.spinner_item_2);
                    live_spinner.setAdapter(adapter);
                }

                mLayoutManager = new LinearLayoutManager(getApplicationContext());

                // The dialog is dismissed whether or not the response succeeded, so an error
                // status also closes it.
                if (mDialogLower != null & mDialogLower.isShowing()) {
                    mDialogLower.dismiss();
                }
            }
            @Override
            public void onFailure(Call<List<BooksModel>> call, Throwable t) {
                if (mDialogLower != null & mDialogLower.isShowing()) {
                    mDialogLower.dismiss();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Register the receiver to listen for playback status
        IntentFilter filter = new IntentFilter("PLAYBACK_STATUS");
        registerReceiver(playbackReceiver, filter);
        // Trace: after the activity is recreated, myAudioUrl is empty, so a stream still playing
        // in the service leaves Play visible. If the stream was started in this instance, Stop
        // shows instead.
        if (AudioService.CURRENT_AUDIO_URL != null) {
            updatePlaybackUI(true, AudioService.CURRENT_AUDIO_URL);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregister the receiver
        unregisterReceiver(playbackReceiver);
    }

    BroadcastReceiver playbackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String status = intent.getStringExtra("status");
            String audioUrl = intent.getStringExtra("audioUrl");

            // Any other status, including a missing one, counts as stopped.
            boolean isPlaying = "playing".equals(status);
            updatePlaybackUI(isPlaying, audioUrl);

            // These lines replace what updatePlaybackUI just set, so on a broadcast the buttons
            // follow the status alone, whichever stream it names.
            if ("playing".equals(status)) {
                btnStop.setVisibility(View.VISIBLE);
                btnPlay.setVisibility(View.GONE);
            } else {
                btnStop.setVisibility(View.GONE);
                btnPlay.setVisibility(View.VISIBLE);
            }
        }
    };

    private void updatePlaybackUI(boolean isPlaying, String audioUrl) {
        // Example: if myAudioUrl is the link of stream A, a "playing" report for A shows Stop. Any
        // report for stream B, or one with no URL, shows Play.
        if (audioUrl != null && audioUrl.equals(myAudioUrl)) {
            btnPlay.setVisibility(isPlaying ? View.GONE : View.VISIBLE);
            btnStop.setVisibility(isPlaying ? View.VISIBLE : View.GONE);
        } else {
            btnPlay.setVisibility(View.VISIBLE);
            btnStop.setVisibility(View.GONE);
        }
    }

    private void openMaktaba(int position) {
        Intent intent = new Intent(this, MaktabaSawteye.class);
        // The position is sent as a string, "0" or "1", not as an int extra.
        intent.putExtra("position", String.valueOf(position));
        startActivity(intent);
    }
}
