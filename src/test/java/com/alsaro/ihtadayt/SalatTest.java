/*
 * Drives the prayer-times screen under Robolectric against the replacement server. The first test
 * writes minute offsets into the server's version record and opens the home screen, which saves
 * those offsets. It then climbs from the hijri text to the clickable card and starts the screen
 * from the intent the card fires. It checks today's times against get_manar_times.php and the
 * shared text, then picks a date and expects the server's times for that day shifted by the
 * offsets. The second test starts the screen directly and checks the PDF link that each region
 * button opens.
 */
package com.alsaro.ihtadayt;

import static com.alsaro.ihtadayt.HomeTest.beirut;
import static com.alsaro.ihtadayt.HomeTest.shared;
import static com.alsaro.ihtadayt.HomeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import stubserver.ReplacementServer;

/** The prayer-times screen (salatAll), opened from the home screen's times card. */
@RunWith(RobolectricTestRunner.class)
public class SalatTest {

    /**
     * Parallel to OFFSETS: OFFSETS[i] minutes go into DIFFS[i], and the same OFFSETS[i] is later
     * added to the i-th time from HomeTest.serverTimes, so both arrays must keep the order of
     * HomeTest.KEYS.
     */
    static final String[] DIFFS = {"imsek_diff", "fajr_diff", "sunrise_diff", "duhur_diff", "maghrib_diff", "midnight_diff"};
    static final int[] OFFSETS = {-2, 3, 0, 1, 0, 5};

    @Test
    public void todayFromManarAndAPickedDateWithTheServerOffsets() throws Exception {
        ReplacementServer server = AppHost.boot();
        JsonObject version = server.data.getAsJsonArray("version").get(0).getAsJsonObject();
        Activity salat;
        try {
            for (int i = 0; i < DIFFS.length; i++) {
                // The offsets are stored as strings, as the other fields of the version record
                // are.
                version.addProperty(DIFFS[i], "" + OFFSETS[i]);
            }
            // home saves the server's minute offsets; its times card opens this screen
            MainActivity2 home = HomeTest.startHome();
            View card = home.findViewById(R.id.awkat_hejri);
            // The listener sits on an ancestor of awkat_hejri, so the loop walks up parents until
            // it finds the view that handles the click.
            while (!card.hasOnClickListeners()) {
                card = (View) card.getParent();
            }
            card.performClick();
            salat = AppHost.start(shadowOf(home).getNextStartedActivity());
        } finally {
            // Runs even if starting the screens fails. The reset cannot change the times checked
            // below, because the home screen has already saved the offsets.
            for (String diff : DIFFS) {
                version.addProperty(diff, "0");
            }
        }
        String month = new UmmalquraCalendar().getDisplayName(Calendar.MONTH, Calendar.SHORT, new Locale("ar"));
        // Checks both ways: the seventh region button shows only when the current Umm al-Qura
        // month's short Arabic name is the Ramadan name.
        assertEquals(month.equals("رمضان"), salat.findViewById(R.id.manatek7).isShown());

        // today's times from get_manar_times.php; a long press shares them
        JsonObject manar = HomeTest.get("files/get_manar_times.php").getAsJsonObject();
        // Parallel to ids: keys[i] is the JSON field expected in the view ids[i], with the two
        // dates first.
        String[] keys = {"hijriDate", "gregorianDate", "imsak", "fajr", "sunrise", "dhuhr", "maghrib", "midnight"};
        int[] ids = {R.id.awkat_hejri_manar, R.id.awkat_melede_manar, R.id.imsek_manar, R.id.fajr_manar,
                R.id.sunrise_manar, R.id.duhur_manar, R.id.maghrib_manar, R.id.midnight_manar};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(keys[i], manar.get(keys[i]).getAsString(), text(salat, ids[i]));
        }
        // the same times as the home's request
        String[] home = HomeTest.serverTimes(new Date());
        for (int i = 0; i < home.length; i++) {
            // home holds only the six times, so keys are read from index 2 to skip the two dates.
            assertEquals(keys[i + 2], home[i], manar.get(keys[i + 2]).getAsString());
        }
        salat.findViewById(R.id.salat_card_manar).performLongClick();
        String text = shared(salat);
        assertTrue(text, text.contains("• الصّبح : " + manar.get("fajr").getAsString())
                && text.contains(manar.get("hijriDate").getAsString() + " هـ"));

        // a date by the picker (17-12-2026): the service's times for it, shifted by the offsets
        assertEquals(View.GONE, salat.findViewById(R.id.salat_card).getVisibility());
        Calendar pick = Calendar.getInstance();
        // Noon leaves the day unchanged when the date is formatted in any zone less than twelve
        // hours away.
        pick.set(2026, Calendar.DECEMBER, 17, 12, 0);
        salat.findViewById(R.id.datepicker).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(pick.get(Calendar.YEAR), pick.get(Calendar.MONTH), pick.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle(salat, 3);
        Date picked = pick.getTime();
        String[] times = HomeTest.serverTimes(picked);
        String[] shown = new String[times.length];
        for (int i = 0; i < times.length; i++) {
            String[] hm = times[i].split(":");
            // The 24*60 keeps the sum positive for a negative offset near midnight. For example,
            // imsak "00:01" with -2 gives 1 - 2 + 1440 = 1439, which prints as 23:59 after the %
            // 24 on the hours.
            int m = Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]) + OFFSETS[i] + 24 * 60;
            shown[i] = String.format(Locale.ENGLISH, "%02d:%02d", m / 60 % 24, m % 60);
            assertEquals(HomeTest.KEYS[i], shown[i], text(salat, HomeTest.IDS[i]));
        }
        // the service's maghrib for method 2 (ISNA): sunset, then the 22-minute tune
        assertEquals("16:53", shown[4]);
        String day = beirut("dd-MM-yyyy", Locale.US, picked);
        assertEquals(View.VISIBLE, salat.findViewById(R.id.salat_card).getVisibility());
        // The picker button's own text becomes the chosen day in dd-MM-yyyy form.
        assertEquals(day, text(salat, R.id.datepicker));
        assertEquals("التوقيت التقريبي ل: " + day, text(salat, R.id.awkat));

        salat.findViewById(R.id.salat_share).performClick();
        text = shared(salat);
        UmmalquraCalendar h = new UmmalquraCalendar();
        h.setTime(picked);
        // The shared text carries the Gregorian date followed by the Umm al-Qura day, short Arabic
        // month and year of the same instant.
        assertTrue(text, text.contains(beirut("yyyy/MM/dd", Locale.ENGLISH, picked) + " م " + h.get(Calendar.DAY_OF_MONTH)
                + " " + h.getDisplayName(Calendar.MONTH, Calendar.SHORT, new Locale("ar")) + " " + h.get(Calendar.YEAR)));
        assertTrue(text, text.contains("• الإمساك : " + shown[0]) && text.contains("• منتصف اللّيل : " + shown[5]));
    }

    @Test
    public void monthlyPdfLinksAndTheRamadanImsakiyya() {
        AppHost.boot();
        // The month extra names Ramadan, so the seventh region button is present for the loop
        // below.
        Activity salat = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), salatAll.class)
                .putExtra("month", "رمضان"));
        // The current calendar year forms the folder, and the month below has no leading zero:
        // March gives "3", December "12".
        String base = "https://almanar.com.lb/static/calendars/" + Calendar.getInstance().get(Calendar.YEAR) + "/";
        String month = beirut("M", Locale.ENGLISH, new Date());
        String[] regions = {"nabatieh-bintjbeil", "tyre", "beirut", "baalbek", "hermel", "tripoli"};
        int[] ids = {R.id.manatek1, R.id.manatek2, R.id.manatek3, R.id.manatek4, R.id.manatek5, R.id.manatek6, R.id.manatek7};
        for (int i = 0; i < ids.length; i++) {
            salat.findViewById(ids[i]).performClick();
            Intent view = shadowOf(salat).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            // Indexes 0 to 5 pair with regions; the seventh button (index 6) opens the single
            // imsakiyya book instead of a monthly file.
            assertEquals(i < 6 ? base + regions[i] + "-" + month + ".pdf"
                    : "https://prayer-times.example/files/books/imsekeye.pdf", view.getDataString());
        }
        // the regional slider is never filled (checkExist has no caller) and stays hidden
        assertEquals(View.GONE, salat.findViewById(R.id.salat_all_slider).getVisibility());
    }
}
