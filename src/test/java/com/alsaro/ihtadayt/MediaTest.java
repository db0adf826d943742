/*
 * Tests live radio in LiveAll, the audio library in MaktabaSawteye and MaktabaDetails, and
 * BooksGallery, all against AppHost's server. Robolectric records startService calls instead of
 * running them, so runService takes the next service intent the app started and delivers it to one
 * AudioService controller per test, which is created on first use. streams registers stream URLs
 * with ShadowMediaPlayer so that preparing them succeeds. frames moves the main looper forward so
 * prepared callbacks and view updates run before the assertions. Playback state is checked through
 * the shown notification, the play and pause views, and the static AudioService.CURRENT_AUDIO_URL.
 */
package com.alsaro.ihtadayt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alsaro.ihtadayt.Model.BooksModel;
import com.alsaro.ihtadayt.Util.AudioService;
import com.alsaro.ihtadayt.Util.ImageDetails;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** Live radio, the audio library and the books gallery. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);
    /**
     * Null until the first runService. After that, every service intent in the test goes to this
     * one instance, as a running service would receive them.
     */
    private ServiceController<AudioService> service;

    /** The host's part: the streams answer MediaPlayer, as a reachable server would. */
    private static void streams(String... urls) {
        for (String url : urls) {
            // The MediaInfo arguments are the duration, 60000 ms, and the preparation delay, 0 ms,
            // so prepare finishes on the next looper run.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
    }

    /** The system's part: hands the service intent the app started to AudioService. */
    private void runService() {
        // Pops the oldest service intent the app started, so each runService delivers exactly one
        // start.
        Intent next = shadowOf(app).getNextStartedService();
        if (service == null) {
            service = Robolectric.buildService(AudioService.class, next).create();
        }
        // Each start goes through onStartCommand with flags 0 and startId 1.
        service.withIntent(next).startCommand(0, 1);
        frames();
    }

    private static void frames() {
        // 200 ms is enough for streams registered with no delay, but not for the 5000 ms
        // preparation set later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void liveRadioPlaysStopsFromItsNotificationAndOpensTheLibrary() throws Exception {
        AppHost.boot();
        streams("https://live-feed.example/radio1.mp3");
        Activity live = AppHost.start(new Intent(app, LiveAll.class));
        Spinner spinner = live.findViewById(R.id.live_spinner);
        // The spinner lists the server's two stations; the first is the one played below.
        assertEquals(2, spinner.getAdapter().getCount());
        assertEquals("إذاعة تجريبية ٢", ((TextView) spinner.getAdapter().getView(1, null, spinner)).getText().toString());
        View play = live.findViewById(R.id.btnPlay), stop = live.findViewById(R.id.btnStop);

        play.performClick();
        runService();
        // The player notification uses id 1, and it is looked up again after stopping to show that
        // it was removed.
        Notification shown = shadowOf(notifications).getNotification(1);
        assertEquals("إذاعة تجريبية ١", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("تشغيل...", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(View.GONE, play.getVisibility());
        assertEquals(View.VISIBLE, stop.getVisibility());

        assertEquals("Stop", shown.actions[0].title);
        // Fires the notification's Stop PendingIntent, which starts the service again, so
        // runService must deliver that intent.
        shown.actions[0].actionIntent.send();
        runService();
        assertNull(AudioService.CURRENT_AUDIO_URL);
        assertNull(shadowOf(notifications).getNotification(1));
        assertEquals(View.VISIBLE, play.getVisibility());
        assertEquals(View.GONE, stop.getVisibility());
        // stop while the stream is still loading; a call MediaPlayer refuses in its state fails
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        // A 5000 ms preparation delay keeps the stream preparing past frames' 200 ms, so the stop
        // that follows arrives before playback begins.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://live-feed.example/radio1.mp3"), new ShadowMediaPlayer.MediaInfo(60000, 5000));
        play.performClick();
        runService();
        stop.performClick();
        runService();
        assertNull(AudioService.CURRENT_AUDIO_URL);

        live.findViewById(R.id.cardContainer3).performClick();
        Activity library = AppHost.start(shadowOf(live).getNextStartedActivity());
        assertTrue(AppHost.shownTexts(library).contains("المجموعة 2-1"));

        // a grid of streams: playing the second puts the first back to play
        GridView rows = new GridView(live);
        // "[{},{}]" gives two BooksModel objects with no fields set, which is enough for two rows.
        // The grid is also handed to the adapter, which updates the other rows through it.
        rows.setAdapter(new LiveAdapter(live, new ArrayList<>(Arrays.asList(new Gson().fromJson("[{},{}]", BooksModel[].class))), rows));
        live.setContentView(rows);
        // Lays out the grid so its two children exist before they are clicked.
        frames();
        rows.getChildAt(0).findViewById(R.id.live_play).performClick();
        rows.getChildAt(1).findViewById(R.id.live_play).performClick();
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.live_pause).getVisibility());
        assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.live_pause).getVisibility());
    }

    @Test
    public void libraryPlaysStopsAndDownloadsBeforeLiveAllWasEverOpened() {
        AppHost.boot();
        streams("https://audio.example/1/2/2.mp3");
        Activity groups = AppHost.start(new Intent(app, MaktabaSawteye.class));
        GridView grid = groups.findViewById(R.id.maktaba_chapters_gridView);
        assertEquals(3, grid.getAdapter().getCount());
        ((EditText) groups.findViewById(R.id.maktaba_search)).setText("1-2");
        frames();
        // Filtering the three groups by "1-2" leaves one, which the tap below opens.
        assertEquals(1, grid.getAdapter().getCount());
        grid.getChildAt(0).performClick();

        Activity items = AppHost.start(shadowOf(groups).getNextStartedActivity());
        assertEquals("المجموعة 1-2", text(items.getWindow().getDecorView(), R.id.maktaba_chapters_title));
        GridView list = items.findViewById(R.id.maktaba_chapters_gridView);
        assertEquals(3, list.getAdapter().getCount());
        // The second clip's URL, .../1/2/2.mp3, is the one registered by streams above.
        list.getChildAt(1).findViewById(R.id.live_play).performClick();
        runService();
        // The channel comes from AudioService itself: LiveAll never ran in this test.
        assertNotNull(notifications.getNotificationChannel("audio_channel"));
        Notification shown = shadowOf(notifications).getNotification(1);
        assertEquals("audio_channel", shown.getChannelId());
        // The notification title joins the group name and the clip name with " - ".
        assertEquals("المجموعة 1-2 - المقطع 2", shown.extras.getString(Notification.EXTRA_TITLE));
        View pause = list.getChildAt(1).findViewById(R.id.live_pause);
        assertEquals(View.VISIBLE, pause.getVisibility());
        // a search keeps the pause on the playing clip
        EditText search = items.findViewById(R.id.maktaba_search);
        search.setText("2");
        frames();
        assertEquals("المقطع 2", text(list.getChildAt(0), R.id.selectedTextTitle));
        // With "2" only clip 2 remains, at position 0, and it still shows pause because it is the
        // one playing.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.live_pause).getVisibility());
        // a search that hides the playing clip, then cleared, shows its pause again
        search.setText("3");
        frames();
        assertEquals("المقطع 3", text(list.getChildAt(0), R.id.selectedTextTitle));
        // With "3" the only row left is clip 3, which is not playing, so it shows play in the same
        // recycled child.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.live_play).getVisibility());
        search.setText("");
        frames();
        // The child is looked up again after the search is cleared, because rows were rebound and
        // clip 2 is back at position 1.
        pause = list.getChildAt(1).findViewById(R.id.live_pause);
        assertEquals(View.VISIBLE, pause.getVisibility());

        pause.performClick();
        runService();
        assertNull(AudioService.CURRENT_AUDIO_URL);
        // Pausing the playing clip goes through the service, which clears the current URL, and the
        // row goes back to play.
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.live_play).getVisibility());

        list.getChildAt(0).findViewById(R.id.live_download).performClick();
        // The first DownloadManager request recorded by the shadow is the one for clip 1; its URI,
        // title and file name come from the clip.
        DownloadManager.Request request = shadowOf(app.getSystemService(DownloadManager.class)).getRequest(0);
        assertEquals(Uri.parse("https://audio.example/1/2/1.mp3"), shadowOf(request).getUri());
        assertEquals("المجموعة 1-2 - المقطع 1", shadowOf(request).getTitle().toString());
        // The destination is in a Download directory, with the clip's name plus .mp3 as the file
        // name.
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/Download/المقطع 1.mp3"));
        assertEquals("جاري التحميل", ShadowToast.getTextOfLatestToast());

        // opened with no group, its search box takes text too
        Activity bare = AppHost.start(new Intent(app, MaktabaDetails.class));
        ((EditText) bare.findViewById(R.id.maktaba_search)).setText("1");
        assertEquals("المكتبة الصوتية", text(bare.getWindow().getDecorView(), R.id.maktaba_chapters_title));
    }

    @Test
    public void booksShowOpenTheirFileAndTheirCover() {
        AppHost.boot();
        Activity books = AppHost.start(new Intent(app, BooksGallery.class));
        GridView grid = books.findViewById(R.id.gridView);
        assertEquals(2, grid.getAdapter().getCount());
        // The second cell of the two books from the server is checked field by field.
        View cell = grid.getChildAt(1);
        assertEquals("كتاب تجريبي ثان", text(cell, R.id.books_name));
        assertEquals("مؤلف تجريبي", text(cell, R.id.books_author));
        assertEquals("2023-06-02", text(cell, R.id.books_date));

        cell.findViewById(R.id.books_download).performClick();
        Intent file = shadowOf(books).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, file.getAction());
        // The download button hands the PDF URL to an ACTION_VIEW intent instead of downloading
        // it.
        assertEquals(Uri.parse("https://books-api.example/files/book2.pdf"), file.getData());

        cell.findViewById(R.id.books_image).performClick();
        Activity cover = AppHost.start(shadowOf(books).getNextStartedActivity());
        assertEquals(ImageDetails.class, cover.getClass());
        ImageView photo = cover.findViewById(R.id.photo_view);
        assertEquals(View.VISIBLE, photo.getVisibility());
        // The cover opens in ImageDetails; a drawable on the photo view shows that the image
        // loaded.
        assertNotNull(photo.getDrawable());

        // the list can't be fetched: the dialog closes and says so
        String url = AppHost.unreachable();
        try {
            AppHost.start(new Intent(app, BooksGallery.class));
        } finally {
            System.setProperty("ihtadayt.server", url);
        }
        // The failed fetch must close the progress dialog and show the no-internet toast.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("لا يوجد لديك انترنت!", ShadowToast.getTextOfLatestToast());
    }
}
