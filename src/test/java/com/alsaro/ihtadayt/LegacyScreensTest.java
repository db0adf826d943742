/*
 * Starts older screens directly by class against the server that AppHost boots, and checks what
 * they show, what they start, what they store and which alarms they set. The helpers open a
 * screen, take the next started activity from the application-wide queue, find a view by its exact
 * text, lay out a RecyclerView so its rows exist, and count grid or list items. The tests cover
 * MainActivityOld's prayer times, sharing, alarms and navigation, the adkar counters, and the
 * "progtitles" program list. That list is shared through utils.saveProg and utils.loadProg: adkar
 * screens add to it and the MyProgram screens read it. The last test covers the chain from the
 * Quran chapters search to verse search.
 */
package com.alsaro.ihtadayt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.alsaro.ihtadayt.Util.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/** Screens of other versions, started directly: the old home, adkar, my program and the Quran chain. */
@RunWith(RobolectricTestRunner.class)
public class LegacyScreensTest {

    private final Context app = RuntimeEnvironment.getApplication();

    private Activity open(Class<?> screen) {
        return AppHost.start(new Intent(app, screen));
    }

    private static Intent next() {
        // Uses the application's shadow rather than an activity's, so it pops activities started
        // from any screen, in the order they were started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The view showing exactly this text. */
    private static View find(View v, String text) {
        // Depth-first and in child order; the first exact match is returned, and null if no
        // TextView in the tree matches.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    private static View row(Activity a, int position) {
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // A RecyclerView that has not been measured and laid out has no view holders. A fixed
        // 1080x1920 layout creates holders for the rows that fit, so position must be one of those
        // rows, or the itemView lookup fails.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int count(Activity a, int id) {
        View v = a.findViewById(id);
        // Any view that is not a GridView is cast to RecyclerView.
        return v instanceof GridView ? ((GridView) v).getAdapter().getCount() : ((RecyclerView) v).getAdapter().getItemCount();
    }

    /** The days of a month as the server's calendar gives them to MainActivityOld. */
    private static JsonArray calendar(String server, Calendar c) throws Exception {
        // The query matches the one the screen sends for the month. Calendar.MONTH is zero-based,
        // so January, which is 0, becomes "01", and the year is sent as a plain number.
        URL url = new URL(server + "v1/calendarByAddress?address=lebanon&method=99&methodSettings=15.75,4.8,15.3"
                + "&tune=0,0,0,2,0,0,0,0,-43&month=" + String.format("%02d", c.get(Calendar.MONTH) + 1)
                + "&year=" + c.get(Calendar.YEAR));
        try (InputStreamReader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            // "data" holds one entry per day of the month, so day d is found at index d-1.
            return new JsonParser().parse(in).getAsJsonObject().getAsJsonArray("data");
        }
    }

    /**
     * Checks that the old home shows today's times from the server's calendar and the Umm al-Qura
     * date, and that it shares them. It also checks that the alarms scheduled for next month carry
     * the fajr notification, and that an offline start still shares the cached times.
     */
    @Test
    public void oldHomeShowsTodaysCalendarTimesSharesThemAndSetsPrayerAlarms() throws Exception {
        String server = AppHost.boot().url();
        Activity home = open(MainActivityOld.class);

        Calendar now = Calendar.getInstance();
        // Today's entry is at DAY_OF_MONTH - 1; for example, the 15th is at index 14.
        JsonObject today = calendar(server, now).get(now.get(Calendar.DAY_OF_MONTH) - 1).getAsJsonObject()
                .getAsJsonObject("timings");
        // keys and ids are paired by index. Only the first five characters, the HH:mm part, are
        // compared, because the server's value can carry more text after the time.
        String[] keys = {"Imsak", "Fajr", "Sunrise", "Dhuhr", "Maghrib", "Midnight"};
        int[] ids = {R.id.imsek, R.id.fajr, R.id.sunrise, R.id.duhur, R.id.maghrib, R.id.midnight};
        for (int i = 0; i < ids.length; i++)
            assertEquals(keys[i], today.get(keys[i]).getAsString().substring(0, 5), text(home, ids[i]));
        UmmalquraCalendar hijri = new UmmalquraCalendar();
        String date = text(home, R.id.awkat_hejri);
        // Checks that the Hijri label starts with today's Umm al-Qura day and a space, and ends
        // with a space and the year.
        assertTrue(date, date.startsWith(hijri.get(Calendar.DAY_OF_MONTH) + " ") && date.endsWith(" " + hijri.get(Calendar.YEAR)));

        home.findViewById(R.id.salat_share).performClick();
        // The share is a chooser; the text is in the intent wrapped under EXTRA_INTENT.
        String shared = next().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.contains("• الصّبح : " + text(home, R.id.fajr)) && shared.contains(date + " هـ"));

        // The next month's run covers the same day number, whose fajr alarm carries the fajr notification, and its first day.
        now.add(Calendar.MONTH, 1);
        JsonObject day = calendar(server, now).get(now.get(Calendar.DAY_OF_MONTH) - 1).getAsJsonObject();
        // Uses the screen's own getTimeInMillis on HH:mm and the day's timestamp, so the result
        // can be compared exactly with the alarms' trigger times.
        long fajr = MainActivityOld.getTimeInMillis(day.getAsJsonObject("timings").get("Fajr").getAsString().substring(0, 5),
                day.getAsJsonObject("date").get("timestamp").getAsString());
        JsonObject first = calendar(server, now).get(0).getAsJsonObject();
        long firstFajr = MainActivityOld.getTimeInMillis(first.getAsJsonObject("timings").get("Fajr").getAsString().substring(0, 5),
                first.getAsJsonObject("date").get("timestamp").getAsString());
        String title = null, firstTitle = null;
        // Each scheduled alarm's PendingIntent carries a Notification under
        // MyNotificationPublisher.NOTIFICATION. The title of the alarm that matches each fajr time
        // is kept, and a later match overwrites an earlier one.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            String t = shadowOf(alarm.operation).getSavedIntent().<Notification>getParcelableExtra(MyNotificationPublisher.NOTIFICATION)
                    .extras.getString(Notification.EXTRA_TITLE);
            if (alarm.getTriggerAtMs() == fajr) title = t;
            if (alarm.getTriggerAtMs() == firstFajr) firstTitle = t;
        }
        // Stays null, and fails here, if no alarm fires at that fajr time.
        assertEquals("الفجر", title);
        assertEquals("الفجر", firstTitle);

        // With the server out of reach: no progress dialog left, and the share sends the cached times shown.
        String url = AppHost.unreachable();
        // The finally block restores the server property even when an assertion fails, so the rest
        // of the run is not left without a server.
        try {
            MainActivityOld offline = (MainActivityOld) open(MainActivityOld.class);
            // The screen's mDialogLower field is read directly, to check that the failed fetch did
            // not leave it showing.
            assertFalse(offline.mDialogLower.isShowing());
            offline.findViewById(R.id.salat_share).performClick();
            shared = next().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
            // Compared with the times the online home showed, which is how the offline screen is
            // shown to share cached values; the trailing newline checks that the time is not
            // followed by anything else.
            assertTrue(shared, shared.contains("• الصّبح : " + text(home, R.id.fajr) + "\n"));
        } finally {
            System.setProperty("ihtadayt.server", url);
        }
    }

    /**
     * Checks where the home cards and the text buttons lead, and what each opened screen first
     * lists.
     */
    @Test
    public void oldHomeCardsAndButtonsOpenTheirScreensWithTheirLists() {
        AppHost.boot();
        Activity home = open(MainActivityOld.class);
        View root = home.getWindow().getDecorView();
        home.findViewById(R.id.salat_card).performClick();
        assertEquals(salatAll.class.getName(), next().getComponent().getClassName());
        home.findViewById(R.id.monasabat_card).performClick();
        Intent events = next();
        assertEquals(monesabetAll.class.getName(), events.getComponent().getClassName());
        // The events screen gets the day number that starts the Hijri date label as its "daytime"
        // extra.
        assertTrue(text(home, R.id.awkat_hejri).startsWith(events.getStringExtra("daytime") + " "));

        // The three arrays are parallel. Each button is found by its exact text, and the screen it
        // starts must have the expected class and show some text that begins with the matching
        // entry.
        String[] buttons = {"التعقيبات", "الأعمال الهجرية", "الأدعية", "القبلة"};
        Class<?>[] screens = {taakibAll.class, hejriAll.class, do3a2.class, QiblaFinder.class};
        String[] shows = {"يوم السبت", "أعمال شهر محرم 1", "الدعاء رقم 1", "اتجاه القبلة: 162° من الشمال"};
        for (int i = 0; i < buttons.length; i++) {
            find(root, buttons[i]).performClick();
            Activity screen = AppHost.start(next());
            assertEquals(screens[i], screen.getClass());
            String shown = shows[i];
            assertTrue(shown, AppHost.shownTexts(screen).stream().anyMatch(t -> t.startsWith(shown)));
        }
    }

    /**
     * Checks that the adkar list has seven entries and that its box saves an entry to the program.
     * Opening an entry shows its adkar, and a tap counts one down.
     */
    @Test
    public void adkarListOpensCountedAdkarAndItsBoxFeedsMyProgram() {
        AppHost.boot();
        Activity adkar = open(AdkarAll.class);
        assertEquals(7, count(adkar, R.id.recyclerView));
        row(adkar, 0).findViewById(R.id.fav_done).performClick();
        // The first row's box leaves exactly one saved entry: type 0, the morning title and
        // "null".
        assertEquals(Arrays.asList(new hejri(0, "أذكار الصباح", "null")), utils.loadProg(app, "progtitles"));

        row(adkar, 0).findViewById(R.id.adkar_card).performClick();
        Activity day = AppHost.start(next());
        assertEquals(AdkarDay.class, day.getClass());
        assertEquals("أذكار الصباح", text(day, R.id.adkarmassaatitle));
        // Counter tests re-read the same TextView after the tap, so the row's view must be updated
        // in place, from "33" to "32".
        assertEquals(6, count(day, R.id.recyclerView));
        TextView times = row(day, 0).findViewById(R.id.times);
        assertEquals("33 مرة", times.getText().toString());
        row(day, 0).findViewById(R.id.adkar_card).performClick();
        assertEquals("32 مرة", times.getText().toString());
    }

    /**
     * Saves a morning adkar, opens it through MyProgram, counts it down, and deletes it from the
     * stored list. It then binds the MyProgram adapter directly to check how colours are reset.
     */
    @Test
    public void myProgramOpensSavedAdkarThatCountDownAndDelete() {
        AppHost.boot();
        Intent morning = new Intent(app, AdkarDay.class).putExtra("type", "أذكار الصباح");
        // The first morning adkar row's box stores it in "progtitles", which MyProgram lists.
        row(AppHost.start(morning), 0).findViewById(R.id.fav_done).performClick();

        Activity program = open(MyProgram.class);
        row(program, 0).findViewById(R.id.adkar_card).performClick();
        Activity details = AppHost.start(next());
        assertEquals(MyProgramDetails.class, details.getClass());
        assertEquals("قائمة أعمالي الخاصة", text(details, R.id.Ramadantitle));
        assertEquals(1, count(details, R.id.recyclerView));
        TextView times = row(details, 0).findViewById(R.id.times);
        assertEquals("33 مرة", times.getText().toString());
        row(details, 0).findViewById(R.id.adkar_card).performClick();
        assertEquals("32 مرة", times.getText().toString());
        row(details, 0).findViewById(R.id.delete_done).performClick();
        // Deleting from the details screen empties the stored "progtitles" list.
        assertEquals(0, utils.loadProg(app, "progtitles").size());

        // MyProgram's adapter makes an adkar row for a one-entry list, and a holder that showed a
        // du'a (id 3) gets plain colours back for another row.
        ArrayList<hejri> items = new ArrayList<>(Arrays.asList(new hejri(3, "دعاء", "null")));
        // The adapter is built directly with a one-item du'a list, outside any screen, so binding
        // can be driven position by position.
        HejriRamadanAdapter adapter = new HejriRamadanAdapter(null, items, app, 0, false, false);
        // View type 1 gives the AdkarViewHolder whose colour fields the assertions read.
        HejriRamadanAdapter.AdkarViewHolder h = adapter.onCreateViewHolder(program.findViewById(R.id.recyclerView), 1);
        adapter.onBindViewHolder(h, 0);
        items.add(new hejri(1, "ذكر", "null"));
        // The same holder is bound again for the id-1 entry added at position 1. Black text and a
        // white card show that the du'a styling was undone.
        adapter.onBindViewHolder(h, 1);
        assertEquals(Color.BLACK, h.mDouaa.getCurrentTextColor());
        assertEquals(Color.WHITE, h.adkar_card.getCardBackgroundColor().getDefaultColor());
    }

    /**
     * Saves two du'a entries and a plain one, and checks that each du'a row opens the reader that
     * fits it and that the holder colours are reset.
     */
    @Test
    public void myProgramDuaRowsOpenTheirDuaReaders() {
        AppHost.boot();
        // The first entry has a title and opens do3a2Day2. The second has an empty title plus a
        // name, and opens do3a2Day with that du'a's text.
        utils.saveProg(app, new ArrayList<>(Arrays.asList(new hejri(3, "دُعاء الجَوشن الكبير", "null"),
                new hejri(3, "", "null", "الدعاء رقم 11"), new hejri(1, "ذكر", "null"))), "progtitles");
        Activity details = open(MyProgramDetails.class);
        row(details, 0).findViewById(R.id.adkar_card).performClick();
        Activity jawshan = AppHost.start(next());
        assertEquals(do3a2Day2.class, jawshan.getClass());
        assertTrue(jawshan.getIntent().getStringExtra("content").contains("نص الفصل 5"));
        assertTrue(AppHost.shownTexts(jawshan).containsAll(Arrays.asList("الفصل 1", "الفصل 5")));
        row(details, 1).findViewById(R.id.adkar_card).performClick();
        Activity dua = AppHost.start(next());
        assertEquals(do3a2Day.class, dua.getClass());
        assertEquals("<p>نص الدعاء رقم 11</p>", dua.getIntent().getStringExtra("content"));
        assertTrue(AppHost.shownTexts(dua).containsAll(Arrays.asList("سبحان الله", "33 مرة", "الدعاء رقم 1")));
        // The jawshan row's holder, bound again for the plain row, drops the du'a colours.
        RecyclerView list = details.findViewById(R.id.recyclerView);
        // Takes the holder that showed the du'a at position 0 and binds it to the plain entry at
        // position 2.
        MyProgDetailsAdapter.AdkarViewHolder h = (MyProgDetailsAdapter.AdkarViewHolder) list.getChildViewHolder(row(details, 0));
        ((MyProgDetailsAdapter) list.getAdapter()).onBindViewHolder(h, 2);
        assertEquals(Color.BLACK, h.mDouaa.getCurrentTextColor());
        assertEquals(Color.WHITE, h.adkar_card.getCardBackgroundColor().getDefaultColor());
    }

    /**
     * Follows the Quran screens from the reader card, through the chapter search, to a chapter's
     * verses and their own search.
     */
    @Test
    public void quranChaptersSearchOpensVersesWithVerseSearch() {
        AppHost.boot();
        Activity first = open(QuranFirstChapters.class);
        first.findViewById(R.id.quran_first_pdf_card).performClick();
        Activity reader = AppHost.start(next());
        assertEquals(QuranActivity.class, reader.getClass());
        assertTrue(AppHost.shownTexts(reader).contains("سورة رقم 1"));
        first.findViewById(R.id.quran_first_search_card).performClick();
        Activity chapters = AppHost.start(next());
        // The chapter grid lists all 114 chapters before any search.
        assertEquals(114, count(chapters, R.id.quran_chapters_gridView));
        ((EditText) chapters.findViewById(R.id.quran_search)).setText("رقم 11");
        GridView grid = chapters.findViewById(R.id.quran_chapters_gridView);
        // The filter keeps chapters whose label contains the query: 11 and 110 to 114 give 6, with
        // 110 at position 1.
        assertEquals(6, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(1, null, grid);
        assertEquals("سورة رقم 110", ((TextView) cell.findViewById(R.id.selectedTextContent)).getText().toString());
        cell.findViewById(R.id.cvSurah).performClick();
        Intent open = next();
        // The started intent carries the chapter's zero-based index, so chapter 110 is sent as
        // 109.
        assertEquals(109, open.getIntExtra("id", -1));
        Activity verses = AppHost.start(open);
        assertEquals("سورة رقم 110", text(verses, R.id.quran_chapters_title));
        assertEquals(2, count(verses, R.id.quran_chapters_gridView));
        ((EditText) verses.findViewById(R.id.quran_search)).setText("2");
        GridView versesGrid = verses.findViewById(R.id.quran_chapters_gridView);
        // Among the chapter's two verses, only verse 2 contains "2".
        assertEquals(1, versesGrid.getAdapter().getCount());
        assertEquals("آية 2", ((TextView) versesGrid.getAdapter().getView(0, null, versesGrid)
                .findViewById(R.id.selectedTextContent)).getText().toString());
        ((EditText) verses.findViewById(R.id.quran_search)).setText("12345678901");
        // A query that no verse label contains leaves the grid empty.
        assertEquals(0, versesGrid.getAdapter().getCount());
    }
}
