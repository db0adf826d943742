/*
 * Lists the audio items of one library section in a GridView and lets each row start or stop
 * playback through AudioService, or pass the item to the listener for download. getView draws each
 * row from mItemsArrayList and playingPosition. The play and pause click handlers change
 * playingPosition, redraw the list and send a start intent or an action_stop intent to the
 * service. filterList, updatePlayingItem and stopPlaying let the owner swap the list or bring
 * playingPosition back in line with the service's current URL, and each ends with
 * notifyDataSetChanged.
 */
package com.alsaro.ihtadayt;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alsaro.ihtadayt.Interface.OnMaktabaDetailsListener;
import com.alsaro.ihtadayt.Model.ContentModel;
import com.alsaro.ihtadayt.Util.AudioService;

import java.util.ArrayList;
import java.util.List;

public class MaktabaDetailsAdapter extends BaseAdapter {
    /**
     * Replaced by the constructor and by filterList with the caller's list itself, so positions in
     * getView index whichever list was set last.
     */
    private List<ContentModel.ItemsBean> mItemsArrayList = new ArrayList<>();
    Context context;
    /**
     * -1 means no row is playing. Any other value is an index into mItemsArrayList, and only that
     * row shows the pause icon.
     */
    private int playingPosition = -1;
    OnMaktabaDetailsListener listener;
    MediaPlayer mediaPlayer;
    /**
     * Section name put in front of each item title in the audio title sent to the service.
     */
    String title;
    GridView list;

    public MaktabaDetailsAdapter(Context context, List<ContentModel.ItemsBean> itemsArrayList, OnMaktabaDetailsListener listener, GridView list, String title) {
        this.context = context;
        this.mItemsArrayList = itemsArrayList;
        this.listener = listener;
        this.list = list;
        this.title=title;
    }

    @Override
    public int getCount() {
        return mItemsArrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return mItemsArrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        View row = view;

        if (row == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            row = layoutInflater.inflate(R.layout.activity_maktaba_item_2, viewGroup, false);
        }

        TextView rowInfo = row.findViewById(R.id.tvInfo);
        TextView rowTitle = row.findViewById(R.id.selectedTextTitle);
        TextView rowContent=row.findViewById(R.id.selectedTextContent);
        ImageView live_play = row.findViewById(R.id.live_play);
        ImageView live_pause = row.findViewById(R.id.live_pause);
        ImageView live_download = row.findViewById(R.id.live_download);

        // A row without an audio URL shows neither play nor pause, only download. Otherwise only
        // the row equal to playingPosition shows pause.
        if (mItemsArrayList.get(position).getAudio_url() == null) {
            live_play.setVisibility(View.GONE);
            live_pause.setVisibility(View.GONE);
        } else if (position == playingPosition) {
            live_play.setVisibility(View.GONE);
            live_pause.setVisibility(View.VISIBLE);
        } else {
            live_play.setVisibility(View.VISIBLE);
            live_pause.setVisibility(View.GONE);
        }
        rowTitle.setText(mItemsArrayList.get(position).getGroup_title_arabic());
        Log.e("mQuranArrayList", "getView: "+mItemsArrayList.get(position).getGroup_title_arabic()+"/"+mItemsArrayList.get(position).getAudio_url());
        rowContent.setVisibility(View.GONE);

        live_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemDownloadClick(mItemsArrayList.get(position));
            }
        });

        live_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle the playing position for the clicked item
                playingPosition = (playingPosition == position) ? -1 : position;
                // The redraw sends the row that was playing before back to its play icon, since
                // only one position is held.
                notifyDataSetChanged();

                String currentAudioUrl = mItemsArrayList.get(position).getAudio_url();
                Intent serviceIntent = new Intent(context, AudioService.class);
                serviceIntent.putExtra("audioUrl", currentAudioUrl);
                // Example: title "A" and group title "B" give the audio title "A - B".
                serviceIntent.putExtra("audioTitle",title+" - "+mItemsArrayList.get(position).getGroup_title_arabic());
                Log.e("audiourl", "onClick: "+currentAudioUrl);
                // The URL and title go to the service, which is started as a foreground service.
                ContextCompat.startForegroundService(context, serviceIntent);

                // Update UI to reflect playing state
                live_play.setVisibility(View.GONE);
                live_pause.setVisibility(View.VISIBLE);
            }
        });

        live_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle the playing position for the clicked item
                playingPosition = (playingPosition == position) ? -1 : position;
                // The pause icon shows only on the playing row, so here the toggle normally sets
                // playingPosition to -1, and after the redraw every row with audio shows play.
                notifyDataSetChanged();

                // Update UI to reflect playing state
                live_pause.setVisibility(View.GONE);
                live_play.setVisibility(View.VISIBLE);

                // Send intent to stop playback
                Intent serviceIntent = new Intent(context, AudioService.class);
                // The stop intent carries only the action name, with no URL or title.
                serviceIntent.setAction("action_stop");
                ContextCompat.startForegroundService(context, serviceIntent);
            }
        });


        return row;
    }

    public void filterList(ArrayList<ContentModel.ItemsBean> filterList) {
        // The row of what is playing now, AudioService.CURRENT_AUDIO_URL, is marked in the new list.
        mItemsArrayList = filterList;
        updatePlayingItem(AudioService.CURRENT_AUDIO_URL);
    }

    /**
     * Clears the playing mark without sending anything to the service.
     */
    public void stopPlaying() {
        playingPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * Marks the first row whose URL equals currentUrl. A null or unmatched currentUrl leaves -1.
     * Example: URLs [null, "a", "b"] with currentUrl "b" give playingPosition 2.
     */
    public void updatePlayingItem(String currentUrl) {
        int newPlayingPosition = -1; // Initialize to no position

        // Find the position of the item with the current audio URL
        for (int i = 0; i < mItemsArrayList.size(); i++) {
            String audioUrl = mItemsArrayList.get(i).getAudio_url();
            // The null check skips rows without audio, and calling equals on the row URL means a
            // null currentUrl matches nothing.
            if (audioUrl != null && audioUrl.equals(currentUrl)) {
                newPlayingPosition = i;
                break;
            }
        }

        // Update the playing position
        playingPosition = newPlayingPosition;

        // Notify adapter to refresh the UI
        notifyDataSetChanged();
    }
}
