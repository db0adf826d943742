package com.alsaro.ihtadayt;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alsaro.ihtadayt.Model.BooksModel;
import com.alsaro.ihtadayt.Util.AudioService;

import java.util.ArrayList;

/**
 * Grid adapter over BooksModel entries where each row shows a stream name with a play/pause
 * toggle. Playback itself is started and stopped by intents to AudioService.
 */
public class LiveAdapter extends BaseAdapter {

    Context context;
    private ArrayList<BooksModel> mLiveArrayList = new ArrayList<>();
    GridView list;
    MediaPlayer mediaPlayer;

    /**
     * The list is kept by reference, so later changes to it by the caller show on the next
     * getCount or getView. The grid is kept so a play tap can reset the buttons of the other rows.
     */
    public LiveAdapter(Context context, ArrayList<BooksModel> mLiveArrayList, GridView gridView) {
        this.context = context;
        this.mLiveArrayList = mLiveArrayList;
        this.list = gridView;
    }

    @Override
    public int getCount() {
        return mLiveArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return mLiveArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position is used as the id, so ids stay stable only while the list order does not
        // change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;

        // Inflate the layout if the row is null
        if (row == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            row = inflater.inflate(R.layout.activity_live_gridview, parent, false);
        }
        TextView live_name;
        ImageView live_play, live_pause;
        // Get references to UI components in the layout
        live_name = row.findViewById(R.id.live_all);
        live_play = row.findViewById(R.id.live_play);
        live_pause = row.findViewById(R.id.live_pause);

        // Recycled rows are re-tagged with their new position on every bind.
        row.setTag(position);
        live_name.setText(mLiveArrayList.get(position).getLive_name());
        // Set click listeners for media playback buttons
        live_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop any currently playing audio
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }

                // Update the UI for all views to show the play button: the service plays one
                // stream at a time, so the row that was playing goes back to play.
                for (int i = 0; i < mLiveArrayList.size(); i++) {
                    // getChildAt takes an index among the currently attached children, not an
                    // adapter position. Indices past the visible rows return null, which the
                    // check below skips.
                    View listItemView = list.getChildAt(i);
                    if (listItemView != null) {
                        ImageView pauseButton = listItemView.findViewById(R.id.live_pause);
                        ImageView playButton = listItemView.findViewById(R.id.live_play);
                        pauseButton.setVisibility(View.GONE);
                        playButton.setVisibility(View.VISIBLE);
                    }
                }

                // Show the pause button, hide the play button
                live_play.setVisibility(View.GONE);
                live_pause.setVisibility(View.VISIBLE);

                // Start playing the audio using the service
                playAudio(mLiveArrayList.get(position).getLive_link());
            }
        });

        // The stop intent is sent on every pause tap, whatever the local player state.
        live_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                live_pause.setVisibility(View.GONE);
                live_play.setVisibility(View.VISIBLE);

                // Stop audio playback using the service
                Intent intent = new Intent(context, AudioService.class);
                // This is the same action string LiveAll sends to stop playback.
                intent.setAction("action_stop"); // Stop action
                ContextCompat.startForegroundService(context, intent);

                // Stop the MediaPlayer if it is playing
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }
        });
        return row;
    }

    /**
     * Only the URL is sent here. LiveAll also sends an "audioTitle" extra.
     */
    private void playAudio(String audioUrl) {
        // Call the service to play the audio in the background
        Intent intent = new Intent(context, AudioService.class);
        intent.putExtra("audioUrl", audioUrl);
        ContextCompat.startForegroundService(context, intent);
    }
}
