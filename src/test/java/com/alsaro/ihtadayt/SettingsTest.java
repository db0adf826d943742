/*
 * Exercises the settings screen, AboutUs, with the replacement server and Robolectric. fcmToken
 * reaches into FirebaseMessaging's private token store by reflection, so the screen finds a token
 * and the server can return that token's hijri correction. The finally block removes the token
 * again. The first test covers the server correction, a colour picked on the screen, the alarm
 * switches and notification 7, and the kada and ahed resets. It then goes back home and checks the
 * stored values on a reopened screen. The second test picks the correction by hand and checks that
 * the home date moves back a day.
 */
package com.alsaro.ihtadayt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alsaro.ihtadayt.Util.utils;
import com.flask.colorpicker.ColorPickerView;
import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import stubserver.ReplacementServer;

/** The settings screen (home menu): hijri correction, theme, colour, alarm switches, kada/ahed resets, back home. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Puts (or with null removes) the FCM token the device already holds in Firebase's own store:
     * the host has no Play services to fetch one, so getToken() answers from there.
     */
    private static void fcmToken(String token) throws Exception {
        // store is a static field and metadata an instance field, hence get(null) for one and
        // get(fm) for the other.
        FirebaseMessaging fm = FirebaseMessaging.getInstance();
        Field sf = FirebaseMessaging.class.getDeclaredField("store"), mf = FirebaseMessaging.class.getDeclaredField("metadata");
        sf.setAccessible(true);
        mf.setAccessible(true);
        Object store = sf.get(null), meta = mf.get(fm);
        String sender = FirebaseApp.getInstance().getOptions().getGcmSenderId();
        if (token == null) {
            Method del = store.getClass().getDeclaredMethod("deleteToken", String.class, String.class);
            del.setAccessible(true);
            // Deletes under the same scope and sender that saveToken uses below, so it removes the
            // entry written there.
            del.invoke(store, "", sender);
            return;
        }
        Method ver = meta.getClass().getDeclaredMethod("getAppVersionCode");
        Method save = store.getClass().getDeclaredMethod("saveToken", String.class, String.class, String.class, String.class);
        ver.setAccessible(true);
        save.setAccessible(true);
        // The saved entry carries the app version code that metadata reports.
        save.invoke(store, "", sender, token, ver.invoke(meta));
    }

    private static Activity openSettings() {
        return AppHost.start(new Intent(app(), AboutUs.class));
    }

    /** Back on the settings screen opens the home screen; returns it, started. */
    private static Activity backHome(Activity settings) {
        // Back finishes settings and starts the home screen, which is started here for the caller
        // to inspect.
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity2.class.getName(), next.getComponent().getClassName());
        return AppHost.start(next);
    }

    /** The home date shifted by the given days, by the home's own calendar: "day month". */
    private static void assertHomeHijri(Activity home, int days) {
        // Today plus the given days on the Umm al-Qura calendar: the home text must start with
        // that day number and contain that month's short Arabic name.
        UmmalquraCalendar cal = new UmmalquraCalendar();
        cal.add(Calendar.DATE, days);
        String month = cal.getDisplayName(Calendar.MONTH, Calendar.SHORT, new Locale("ar"));
        String date = ((TextView) home.findViewById(R.id.awkat_hejri)).getText().toString();
        assertTrue(date, date.startsWith(cal.get(Calendar.DAY_OF_MONTH) + " ") && date.contains(month));
        assertEquals("شهر " + month, ((TextView) home.findViewById(R.id.hejri_title)).getText().toString());
    }

    private static boolean flag(String key) {
        return AboutUs.getAlarmStatus(key, app());
    }

    private static int sticky() {
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // 1 while notification 7 is posted, 0 otherwise.
        return shadowOf(nm).getNotification(7) == null ? 0 : 1;
    }

    /**
     * Depth-first search of the dialog's views; returns the first ColorPickerView found, or null.
     */
    private static ColorPickerView find(View v) {
        if (v instanceof ColorPickerView) return (ColorPickerView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ColorPickerView found = find(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void settingsReachTheAlarmsAndTheHome() throws Exception {
        ReplacementServer server = AppHost.boot();
        // What the user had before: some kada fasts counted, a running ahed.
        AboutUs.saveAhedStatus("5", "kada_syem", app());
        AboutUs.saveAhedStatus("المتبقي 12", "alahed_remaining", app());
        ReplacementServer.Token mine = new ReplacementServer.Token();
        // The server's hijri correction for this token is "2", which the refresh should store and
        // select.
        mine.hejri = "2";
        server.tokens.put("settings-token", mine);
        fcmToken("settings-token");
        try {
            Activity s = openSettings();
            Spinner hijri = s.findViewById(R.id.hijrimode), theme = s.findViewById(R.id.thememode);
            assertEquals(0, hijri.getSelectedItemPosition());
            // Defaults on a fresh install: correction entry 0 and the fourth theme entry.
            assertEquals(app().getResources().getStringArray(R.array.theme_modes)[3], theme.getSelectedItem());

            // The server's correction for this device's token.
            s.findViewById(R.id.hijre_refresh).performClick();
            AppHost.settle(s, 2);
            assertEquals("2", AboutUs.loadString(app(), "hijri", "0"));
            assertEquals(2, hijri.getSelectedItemPosition());

            // A colour picked in the dialog: stored and shown at once.
            s.findViewById(R.id.color_linear).performClick();
            AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
            ColorPickerView picker = find(d.getWindow().getDecorView());
            // The picker only maps touches after a layout, so it is given a 600-pixel width. The
            // test then reads the colour the touch selected rather than expecting a fixed value.
            picker.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
            picker.layout(0, 0, 600, picker.getMeasuredHeight());
            long t = SystemClock.uptimeMillis();
            picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 250, 130, 0));
            int color = picker.getSelectedColor();
            d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Runs the work posted by the dialog's button before the stored colour is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(color, utils.getColor(app()));
            assertEquals(color, ((ColorDrawable) s.findViewById(R.id.about_us_background).getBackground()).getColor());

            // Switches start on; each tap stores what the alarms read. Sticky off removes notification 7
            // and the sticky alarm no longer posts it.
            assertTrue(flag("azanmode1") && flag("azanmode2") && flag("azanmode3") && flag("azanmode4"));
            s.findViewById(R.id.azanmode1).performClick();
            s.findViewById(R.id.azanmode3).performClick();
            // Calling the receiver directly posts notification 7 while the sticky switch is on;
            // after it is off, the same call posts nothing.
            new MyNotificationPublisher2().onReceive(app(), new Intent());
            assertEquals(1, sticky());
            s.findViewById(R.id.stickynoti).performClick();
            assertEquals(0, sticky());
            new MyNotificationPublisher2().onReceive(app(), new Intent());
            assertEquals(0, sticky());
            // azanmode4 was never tapped, so the stickynoti tap is what turned it off; azanmode2
            // was untouched and stays on.
            assertFalse(flag("azanmode1") || flag("azanmode3") || flag("azanmode4"));
            assertTrue(flag("azanmode2"));

            // Kada and ahed: off then on again resets their counts.
            for (int id : new int[]{R.id.stickykada, R.id.stickykada, R.id.stickyahed, R.id.stickyahed}) {
                s.findViewById(id).performClick();
            }
            assertTrue(flag("kada") && flag("alahed"));

            Activity home = backHome(s);
            assertHomeHijri(home, 2);
            assertEquals(View.VISIBLE, home.findViewById(R.id.kada_card).getVisibility());
            assertEquals(View.GONE, home.findViewById(R.id.kada_image_card_2).getVisibility());
            assertEquals(View.VISIBLE, home.findViewById(R.id.alahed_card).getVisibility());
            // The ahed count shows 40 instead of the stored 12, which proves the reset.
            assertEquals("المتبقي 40", ((TextView) home.findViewById(R.id.alahed_random_image)).getText().toString());

            Activity adkar = AppHost.start(new Intent(app(), AdkarAll.class));
            // The stored colour also reaches another screen's background.
            assertEquals(color, ((ColorDrawable) adkar.findViewById(R.id.adkar_all_background).getBackground()).getColor());

            // Reopened, the screen shows what was stored.
            Activity again = openSettings();
            // A reopened screen shows the stored correction and switch states, not the defaults.
            assertEquals(2, ((Spinner) again.findViewById(R.id.hijrimode)).getSelectedItemPosition());
            assertFalse(((CompoundButton) again.findViewById(R.id.azanmode1)).isChecked());
            assertTrue(((CompoundButton) again.findViewById(R.id.azanmode2)).isChecked());
            assertFalse(((CompoundButton) again.findViewById(R.id.stickynoti)).isChecked());
        } finally {
            fcmToken(null);
        }
    }

    @Test
    public void correctionChosenByHandMovesTheHomeDateBack() {
        AppHost.boot();
        Activity s = openSettings();
        Spinner hijri = s.findViewById(R.id.hijrimode);
        // Selects the entry whose label means "reduce a day", found by its label so the test does
        // not depend on its position.
        hijri.setSelection(Arrays.asList(app().getResources().getStringArray(R.array.hijri_correction)).indexOf("إنقاص يوم"));
        AppHost.settle(s, 1);
        // The stored code for that choice is "3", not its position in the list.
        assertEquals("3", AboutUs.loadString(app(), "hijri", "0"));
        assertHomeHijri(backHome(s), -1);
    }
}
