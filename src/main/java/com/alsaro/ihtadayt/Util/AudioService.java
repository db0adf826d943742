package com.alsaro.ihtadayt.Util;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.media.app.NotificationCompat;

/**
 * Foreground service that streams one URL at a time and reports playback status to receivers in
 * this app only.
 */
public class AudioService extends Service {
    private MediaPlayer mediaPlayer;
    private String audioUrl;
    private String audioTitle;
    public static final String ACTION_PLAY = "action_play";

    public static final String ACTION_PAUSE = "action_pause";
    public static final String ACTION_STOP = "action_stop";
    private MediaSessionCompat mediaSession;
    /**
     * Set when loading starts and cleared on pause or stop, so it is non-null from the start of
     * loading until playback is paused or stopped.
     */
    public static String CURRENT_AUDIO_URL = null; // Static variable to track current audio

    @Override
    public void onCreate() {
        super.onCreate();
        mediaSession = new MediaSessionCompat(this, "AudioService");
        // The service makes its own channel (as LiveAll does; a repeat changes nothing), so it
        // exists before the first post, from whichever screen playback starts.
        NotificationManagerCompat.from(this).createNotificationChannel(new NotificationChannelCompat.Builder(
                "audio_channel", NotificationManagerCompat.IMPORTANCE_LOW).setName("Audio Playback").build());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system redelivers a null intent when it restarts a sticky service; no URL is
        // available then, so nothing is resumed.
        if (intent == null) return START_NOT_STICKY;

        // Start the service in foreground mode immediately, on the channel made in onCreate
        startForeground(1, buildNotification("جاري التحميل..","جاري التحميل.."));

        String action = intent.getAction();
        if (action != null) {
            switch (action) {
                case ACTION_PLAY:
                    playAudio();
                    break;

                case ACTION_STOP:
                    stopAudio();
                    break;
                case ACTION_PAUSE:
                    pauseAudio();
                default:
                    break;
            }
        } else if (intent.hasExtra("audioUrl")) {
            // An intent with no action but an audioUrl extra starts a new track; the title is kept
            // for later notification updates.
            audioUrl = intent.getStringExtra("audioUrl");
            audioTitle = intent.getStringExtra("audioTitle");

            playAudio();
        }
        return START_STICKY;
    }

    private void playAudio() {
        try {
            // The previous player is stopped and released before it is replaced, so only one track
            // plays and its resources are freed. stop() throws on a player still preparing, so one
            // that is not playing is only released.
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            CURRENT_AUDIO_URL = audioUrl;
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioAttributes(
                    new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .build()
            );

            mediaPlayer.setDataSource(audioUrl);
            // Playback, the notification update and the playing broadcast all wait until
            // asynchronous preparation finishes.
            mediaPlayer.setOnPreparedListener(mp -> {
                mp.start();
                NotificationManagerCompat.from(this).notify(1, buildNotification("تشغيل...",audioTitle));

                sendPlaybackStatus(true); // Broadcast that audio is playing
            });

            mediaPlayer.setOnCompletionListener(mp -> stopAudio());
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void pauseAudio() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        CURRENT_AUDIO_URL = null; // Update status
        NotificationManagerCompat.from(this).notify(1, buildNotification("متوقف...",audioTitle));

        sendPlaybackStatus(false); // Broadcast that audio is stopped
    }

    private void stopAudio() {
        if (mediaPlayer != null) {
            // Also reached from completion and from onDestroy; the null check lets it run again
            // after the player is gone. A player still preparing is released without stop(),
            // which throws in that state.
            if (mediaPlayer.isPlaying()) mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        CURRENT_AUDIO_URL = null; // Update status
        stopForeground(true);
        stopSelf();

        sendPlaybackStatus(false); // Broadcast that audio is stopped
    }
    private Notification buildNotification(String contentText,String title) {
        // All three use request code 0 but differ by action, so the system keeps them as separate
        // PendingIntents.
        PendingIntent playPendingIntent = PendingIntent.getService(
                this, 0, new Intent(this, AudioService.class).setAction(ACTION_PLAY),
                PendingIntent.FLAG_IMMUTABLE
        );
        PendingIntent pausePendingIntent = PendingIntent.getService(
                this, 0, new Intent(this, AudioService.class).setAction(ACTION_PAUSE),
                PendingIntent.FLAG_IMMUTABLE
        );
        PendingIntent stopPendingIntent = PendingIntent.getService(
                this, 0, new Intent(this, AudioService.class).setAction(ACTION_STOP),
                PendingIntent.FLAG_IMMUTABLE
        );

        // The notification is ongoing only while audio is actually playing, so after a pause the
        // user can dismiss it.
        boolean isPlaying = mediaPlayer != null && mediaPlayer.isPlaying();

        // Compact view index 0 is the first added action, which is the Stop action.
        return new androidx.core.app.NotificationCompat.Builder(this, "audio_channel")
                .setContentTitle(title)
                .setContentText(contentText == null ? "جاري التشغيل..." : contentText)
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setOnlyAlertOnce(true)
                .setOngoing(isPlaying)
                .setVisibility(androidx.core.app.NotificationCompat.VISIBILITY_PUBLIC)
                .addAction(android.R.drawable.ic_menu_close_clear_cancel, "Stop", stopPendingIntent)
                .setStyle(new NotificationCompat.MediaStyle()
                        .setMediaSession(mediaSession.getSessionToken())
                        .setShowActionsInCompactView(0))
                .build();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopAudio();
    }
    private void sendPlaybackStatus(boolean isPlaying) {
        Intent intent = new Intent("PLAYBACK_STATUS");
        // Limits delivery to receivers inside this app's package.
        intent.setPackage(getPackageName());
        intent.putExtra("status", isPlaying ? "playing" : "stopped");
        intent.putExtra("audioUrl", audioUrl);
        sendBroadcast(intent);
    }

}
