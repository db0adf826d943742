/*
 * Tests the home screen MainActivity2 against the replacement server, whose JSON the test fetches
 * itself and compares with what the screen shows. A few static helpers fetch that JSON and the
 * app's asset files, find views by shown label or by type, and unwrap chooser share Intents.
 * homeShowsTodayAndTheCacheOffline sets the server URL to an unreachable one and restores it in a
 * finally block. Other tests likewise change server.data or the version entry only inside
 * try/finally, so later tests see the server unchanged. Several results depend on today's Beirut
 * date, such as Ramadan or not and the next prayer, so those assertions compute the expected
 * values from the current clock.
 */
package com.alsaro.ihtadayt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import stubserver.ReplacementServer;

/** The home screen (MainActivity2): times, dates, cards, shares, menu, navigation, version check. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Times and dates shown on the home screen are compared in this zone, independent of the JVM's
     * default zone.
     */
    static final TimeZone BEIRUT = TimeZone.getTimeZone("Asia/Beirut");
    /**
     * Parallel to IDS: KEYS[i] is the server field whose HH:mm must appear in the view IDS[i].
     */
    static final String[] KEYS = {"Imsak", "Fajr", "Sunrise", "Dhuhr", "Maghrib", "Midnight"};
    static final int[] IDS = {R.id.imsek, R.id.fajr, R.id.sunrise, R.id.duhur, R.id.maghrib, R.id.midnight};

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static MainActivity2 startHome() {
        return (MainActivity2) AppHost.start(new Intent(app(), MainActivity2.class));
    }

    /**
     * Formats in Beirut time with the given locale; the Arabic day and month names come from
     * Locale "ar" and "ar-LB".
     */
    static String beirut(String pattern, Locale locale, Date date) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, locale);
        f.setTimeZone(BEIRUT);
        return f.format(date);
    }

    /**
     * Fetches from the URL of the server AppHost.boot() returns and parses the UTF-8 body as JSON.
     */
    static JsonElement get(String path) throws Exception {
        try (InputStreamReader in = new InputStreamReader(new URL(AppHost.boot().url() + path).openStream(),
                StandardCharsets.UTF_8)) {
            return new JsonParser().parse(in);
        }
    }

    /** The server's HH:mm times for a date, in KEYS order. */
    static String[] serverTimes(Date day) throws Exception {
        // The query is sent to the replacement server as written here, and the response is what
        // the screen's times are compared against.
        JsonObject t = get("v1/timingsByAddress/" + beirut("dd-MM-yyyy", Locale.ENGLISH, day)
                + "?address=lebanon&method=2&methodSettings=15.75,4.8,15.3&tune=-5,-4,1,2,0,22,21,2,-6"
                + "&iso8601=true&midnightMode=1").getAsJsonObject().getAsJsonObject("data").getAsJsonObject("timings");
        String[] times = new String[KEYS.length];
        for (int i = 0; i < KEYS.length; i++) {
            // Each value has the form yyyy-MM-ddTHH:mm:ss followed by an offset, so characters 11
            // to 15, just after the T, are HH:mm.
            times[i] = t.get(KEYS[i]).getAsString().substring(11, 16);
        }
        return times;
    }

    static JsonArray asset(String name) throws Exception {
        try (InputStreamReader in = new InputStreamReader(app().getAssets().open(name), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(in).getAsJsonArray();
        }
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** What a tap on the first shown label reaches: the label or its nearest clickable ancestor. */
    static View byText(Activity a, String label) {
        // If no shown TextView has the label, v is null and the loop fails with a
        // NullPointerException.
        View v = label(a.getWindow().getDecorView(), label);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        return v;
    }

    static View label(View v, String label) {
        // Depth-first in child order, returning the first shown TextView whose trimmed text equals
        // the label exactly.
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().trim().equals(label)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = label(((ViewGroup) v).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Pre-order, so a parent is listed before its children; hidden views are included and the
     * callers filter them out.
     */
    static List<View> clickables(View v, List<View> out) {
        if (v.hasOnClickListeners()) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                clickables(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    /** The text an ACTION_SEND (through the chooser) carries, or fails. */
    static String shared(Activity a) {
        // Expects the next started activity to be a chooser wrapping an ACTION_SEND, and returns
        // that inner Intent's text.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void homeShowsTodayAndTheCacheOffline() throws Exception {
        ReplacementServer server = AppHost.boot();
        AboutUs.storeString(app(), "hijri", "3");
        AboutUs.saveAhedStatus("7", "kada_sala_total", app());
        AboutUs.saveAhedStatus("3", "kada_syem", app());
        MainActivity2 home = startHome();
        Date now = new Date();

        String[] times = serverTimes(now);
        for (int i = 0; i < IDS.length; i++) {
            assertEquals(KEYS[i], times[i], text(home, IDS[i]));
        }
        // countdown to the next of fajr, sunrise, dhuhr, maghrib (Beirut), else tomorrow's fajr
        String[] titles = {"متبقي للصبح", "متبقي للشروق", "متبقي للضهر", "متبقي للغروب"};
        // For example, 13:10 in Beirut gives nowMin 790.
        int nowMin = Integer.parseInt(beirut("H", Locale.ENGLISH, now)) * 60 + Integer.parseInt(beirut("m", Locale.ENGLISH, now));
        int next = 0, left = -1;
        // times[1..4] are fajr, sunrise, dhuhr and maghrib. If dhuhr is 12:30 (750) and maghrib is
        // 17:40 (1060), then at 790 the loop picks next=3 with left=270.
        for (int i = 0; i < 4 && left < 0; i++) {
            String[] hm = times[i + 1].split(":");
            int at = Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]);
            if (at > nowMin) {
                next = i;
                left = at - nowMin;
            }
        }
        // All four times have passed, so the count runs to tomorrow's fajr; for example, fajr
        // 04:30 (270) at 23:00 (1380) gives 270+1440-1380=330.
        if (left < 0) {
            String[] hm = times[1].split(":");
            left = Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]) + 24 * 60 - nowMin;
        }
        assertEquals(titles[next], text(home, R.id.ramadan_imsek_title));
        String[] shown = text(home, R.id.ramadan_imsek_date).split(":");
        int shownMin = Integer.parseInt(shown[0]) * 60 + Integer.parseInt(shown[1]);
        // A one-minute difference is allowed, so a minute boundary crossed between the screen's
        // computation and this one does not fail the test.
        assertTrue(shownMin + " vs " + left, Math.abs(shownMin - left) <= 1);

        // Hijri date with the user's correction (code 3 = one day back), Gregorian day and month
        UmmalquraCalendar h = new UmmalquraCalendar();
        h.add(Calendar.DATE, -1);
        String month = h.getDisplayName(Calendar.MONTH, Calendar.SHORT, new Locale("ar"));
        boolean ramadan = month.equals("رمضان");
        int day = h.get(Calendar.DAY_OF_MONTH);
        assertEquals(day + (ramadan ? " شهر " : " ") + month + " - " + beirut("dd", Locale.ENGLISH, now) + " "
                + beirut("MMMM", new Locale("ar", "LB"), now), text(home, R.id.awkat_hejri));
        assertEquals("شهر " + month, text(home, R.id.hejri_title));
        assertEquals("يوم " + beirut("EEEE", new Locale("ar"), now), text(home, R.id.day_title));

        // today's occasion from monesabet.json (30-day months), one line per "/" part
        String occasion = asset("monesabet.json").get(day - 1 + 30 * h.get(Calendar.MONTH))
                .getAsJsonObject().get("content").getAsString();
        String shownOccasion = text(home, R.id.monasabat_hejri);
        // An empty occasion shows the fallback string; the loop below then checks "".split("/"),
        // which yields one empty part and always passes.
        if (occasion.isEmpty()) {
            assertEquals(home.getString(R.string.menu_monasabat_2), shownOccasion);
        }
        for (String part : occasion.split("/")) {
            assertTrue(shownOccasion, shownOccasion.contains(part));
        }

        // random story among the first 116, the server's custom prayer, Ramadan prayer only in Ramadan
        List<String> stories = new ArrayList<>();
        JsonArray list = asset("stories.json").get(0).getAsJsonArray();
        // The expected story is one of the first 116 titles of the first array in stories.json.
        for (int i = 0; i < 116; i++) {
            stories.add(list.get(i).getAsJsonObject().get("title").getAsString());
        }
        assertTrue(stories.contains(text(home, R.id.sha5seyat_random_text)));
        // The custom prayer card shows the title and description of the first entry of the
        // server's version array.
        JsonObject custom = server.data.getAsJsonArray("version").get(0).getAsJsonObject();
        assertEquals(View.VISIBLE, home.findViewById(R.id.main_my_do3a2).getVisibility());
        assertEquals(custom.get("title").getAsString(), text(home, R.id.do3a2_sha5seyat));
        assertEquals(custom.get("description").getAsString(), text(home, R.id.do3a2_sha5seyat_random_text));
        // The Ramadan card is visible exactly when the corrected hijri month is Ramadan, and its
        // title is taken from that day's entry.
        assertEquals(ramadan, home.findViewById(R.id.main_ramadan_do3a2).getVisibility() == View.VISIBLE);
        if (ramadan) {
            assertEquals(asset("ramadan_day.json").get(day - 1).getAsJsonObject().get("title").getAsString(),
                    text(home, R.id.do3a2_ramadan_sha5seyat));
        }

        // Kada totals as KadaActivity stored them
        assertEquals("الصلاة: 7 فرائض.", text(home, R.id.kada_random_image));
        assertEquals("الصوم: 3 أيام.", text(home, R.id.kada_random_image_2));

        // martyrs ticker: the first of get_shohada limit 1, and its count
        JsonObject martyr = get("files/get_shohada.php?limit=1&category="
                + URLEncoder.encode("شهداء المقاومة الإسلامية", "UTF-8")).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals(martyr.get("title").getAsString(), text(home, R.id.live_shohada_text));
        assertEquals(martyr.get("count").getAsString(), text(home, R.id.live_shohada_text_icon));

        // the Ahed card: 40 days left; a finished reading counts one down
        assertEquals("المتبقي 40", text(home, R.id.alahed_random_image));
        // The card starts the detail screen for a result; the expected title is entry 118 of the
        // third array in content.json.
        home.findViewById(R.id.alahed_card).performClick();
        Intent ahed = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(MainDetail.class.getName(), ahed.getComponent().getClassName());
        assertEquals(asset("content.json").get(2).getAsJsonArray().get(118).getAsJsonObject().get("title")
                .getAsString(), ahed.getStringExtra("title"));
        // A result carrying result_key "done" lowers the remaining count from 40 to 39.
        shadowOf(home).receiveResult(ahed, Activity.RESULT_OK, new Intent().putExtra("result_key", "done"));
        assertEquals("المتبقي 39", text(home, R.id.alahed_random_image));

        // the widgets' date line ends with the calendar year (not the week year)
        String today = app().getSharedPreferences("stickprayertimes", 0).getString("today", "");
        // With the pattern "yyyy", the end of December cannot produce the next year, as the
        // week-year pattern "YYYY" can.
        assertTrue(today, today.endsWith(" " + beirut("yyyy", Locale.ENGLISH, now)));

        // a second start with the server unreachable shows the cached times
        String url = AppHost.unreachable();
        // AppHost.unreachable() returns the previous server URL, and the finally block restores it
        // so later tests reach the server even if an assertion here fails.
        try {
            MainActivity2 offline = startHome();
            for (int i = 0; i < IDS.length; i++) {
                assertEquals(KEYS[i], times[i], text(offline, IDS[i]));
            }
            // Besides the cached times, the screen shows a custom toast whose toast_text view
            // holds the no-internet message.
            assertEquals("الانتباه لا يوجد انترنت",
                    ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString());
        } finally {
            System.setProperty("ihtadayt.server", url);
        }
    }

    @Test
    public void sharesTimesAppLinkAndPopupMenu() throws Exception {
        AppHost.boot();
        // what yesterday's run left: tomorrow's cache dated today
        app().getSharedPreferences("prefs", 0).edit()
                .putString("secondGet", beirut("dd-MM-yyyy", Locale.US, new Date())).apply();
        // Seeds the saved state with a fajr of 00:01 for tomorrow; the long-press share below is
        // then checked against the server's real tomorrow times.
        app().getSharedPreferences("tomorrowprayertimes", 0).edit().putString("fajr", "00:01").apply();
        MainActivity2 home = startHome();
        String[] today = serverTimes(new Date());
        // Tomorrow is now plus 86,400,000 ms; the L makes the product a long.
        String[] tomorrow = serverTimes(new Date(System.currentTimeMillis() + 24 * 3600 * 1000L));
        String[] labels = {"• الإمساك : ", "• الصّبح : ", "• الشروق : ", "• الظهر : ", "• المغرب : ", "• منتصف اللّيل : "};

        byText(home, "مشاركة").performClick();
        String text = shared(home);
        for (int i = 0; i < labels.length; i++) {
            assertTrue(text, text.contains(labels[i] + today[i]));
        }
        // The shared text also carries the hijri part of the date line, the text before " - ",
        // followed by the hijri suffix.
        assertTrue(text, text.contains(text(home, R.id.awkat_hejri).split(" - ")[0] + " هـ"));

        // A long press on the logo shares tomorrow's times, while the "مشاركة" button shares
        // today's.
        home.findViewById(R.id.main_logo).performLongClick();
        text = shared(home);
        for (int i = 0; i < labels.length; i++) {
            assertTrue(text, text.contains(labels[i] + tomorrow[i]));
        }

        byText(home, "شارك التطبيق").performClick();
        assertTrue(shared(home).contains("https://app-portal.example/"));
        home.findViewById(R.id.main_do3a2_share).performClick();
        text = shared(home);
        assertTrue(text, text.startsWith(text(home, R.id.do3a2_sha5seyat) + "\n"));
        assertTrue(text, text.contains(text(home, R.id.do3a2_sha5seyat_random_text)));
        // The Ramadan share exists only while that card is shown, so it is checked only then.
        if (home.findViewById(R.id.main_ramadan_do3a2).isShown()) {
            home.findViewById(R.id.main_ramadan_share).performClick();
            assertTrue(shared(home).contains(text(home, R.id.do3a2_ramadan_sha5seyat)));
        }

        // the popup menu, one item at a time
        String[] items = {FavActivity.class.getName(), SendMessage.class.getName(), Intent.ACTION_CHOOSER,
                Intent.ACTION_CHOOSER, AboutUs.class.getName()};
        // The menu is opened anew for each of the five items; items 2 and 3 start choosers, and
        // the share from item 3 must carry today's fajr.
        for (int i = 0; i < items.length; i++) {
            byText(home, "القائمة").performClick();
            View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            AdapterView<?> list = (AdapterView<?>) find(menu, AdapterView.class);
            assertEquals(5, list.getAdapter().getCount());
            list.performItemClick(null, i, i);
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(items[i], started.getComponent() != null ? started.getComponent().getClassName() : started.getAction());
            if (i == 3) {
                String salat = ((Intent) started.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
                assertTrue(salat, salat.contains(labels[1] + today[1]));
            }
        }
        // After the last item, which opens AboutUs, the home activity is finishing.
        assertTrue(home.isFinishing());
    }

    /**
     * Pre-order search returning the first view that is an instance of type, or null.
     */
    static View find(View v, Class<?> type) {
        if (type.isInstance(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void everyWiredViewOpensItsScreen() {
        AppHost.boot();
        MainActivity2 home = startHome();
        // in layout order; "-" = no screen (refresh, popup menu, bookmark toast), SEND = a share
        String expected = "SearchActivity - AboutUs - salatAll SEND Mainfirst MainDetail monesabetAll SEND MainDetail"
                + " KadaActivity Mainfirst kheere QiblaFinder tasbi7 BooksGallery KaedActivity salawatMain"
                + " khatmeyeMain SahefaSajadeya SahefaSajadeya SahefaSajadeya SajdahActivity Mainfirst Mainfirst MenActivity MenActivity"
                + " MainDetail shohada LiveAll Mainfirst Mainfirst Mainfirst MaktabaSawteye MaarefActivity"
                + " MenActivity - SEND";
        StringBuilder opened = new StringBuilder();
        List<String> tags = new ArrayList<>();
        for (View v : clickables(home.getWindow().getDecorView(), new ArrayList<>())) {
            // Hidden views are skipped. The Ramadan share appears only part of the year, so
            // skipping it keeps the expected string the same all year.
            if (!v.isShown() || v.getId() == R.id.main_ramadan_share) {
                continue;
            }
            v.performClick();
            Intent next = shadowOf(home).getNextStartedActivity();
            // Records "-" when nothing started, "SEND" for an Intent without a component, or the
            // short class name without its leading dot.
            opened.append(opened.length() > 0 ? " " : "").append(next == null ? "-"
                    : next.getComponent() == null ? "SEND" : next.getComponent().getShortClassName().replace(".", ""));
            if (v.getTag() != null) {
                // A tagged view records its tag and the extra it passed, preferring file_id over
                // titles_id; for example "T8=2_0".
                tags.add(v.getTag() + "=" + (next.hasExtra("file_id") ? next.getStringExtra("file_id")
                        : next.getStringExtra("titles_id")));
            }
        }
        assertEquals(expected, opened.toString());
        assertEquals("[T0=T0, T6=null, T7=null, T8=2_0, T9=2_1, T10=3_0, T11=null, 0=0, 5=2]", tags.toString());
    }

    @Test
    public void versionNoticesUpdateDialogAndTokenFailurePath() {
        ReplacementServer server = AppHost.boot();
        int tokens = server.tokens.size();
        MainActivity2 home = startHome();
        // the once-per-version notice (custom_alert); OK records the version code
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(((TextView) notice.findViewById(R.id.alertMessage)).getText().toString().startsWith("ملاحظة"));
        notice.findViewById(R.id.okButton).performClick();
        assertFalse(notice.isShowing());
        // Pressing OK stores the version code 27 under last_alert_version.
        assertEquals(27, app().getSharedPreferences("Theme", 0).getInt("last_alert_version", -1));
        // The latest dialog is still the notice, so no other alert was shown in the meantime.
        assertEquals(notice, ShadowAlertDialog.getLatestAlertDialog());

        JsonObject version = server.data.getAsJsonArray("version").get(0).getAsJsonObject();
        // A higher remote version triggers the update dialog; the finally block restores the app's
        // own version string so later checks see no update.
        version.addProperty("version", "9.9.9");
        try {
            byText(home, "تحديث").performClick();
            AppHost.settle(home, 3);
        } finally {
            version.addProperty("version", home.getString(R.string.version));
        }
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("هناك تحديث جديد, الرجاء تحميل النسخة الجديدة!", shadowOf(update).getMessage().toString());
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main-looper work that the positive button posted, before the started Intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://app-portal.example/", view.getDataString());
        // no messaging token on this host: the code's failure path sends nothing to the server
        assertEquals(tokens, server.tokens.size());

        // a version endpoint that answers an error leaves the screen as it was
        JsonElement versions = server.data.remove("version");
        try {
            byText(home, "تحديث").performClick();
            AppHost.settle(home, 3);
        } finally {
            server.data.add("version", versions);
        }
        // The custom prayer card filled from the earlier response stays visible after the failed
        // check.
        assertEquals(View.VISIBLE, home.findViewById(R.id.main_my_do3a2).getVisibility());
    }
}
