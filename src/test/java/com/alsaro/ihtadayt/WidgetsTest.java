/*
 * Places the times widget and the countdown widget through ShadowAppWidgetManager and waits with
 * until for their background work to fill the views. It then reads the views with text and
 * background. pickColour goes from the widget's colour icon to the started activity's picker
 * dialog and back. assertCountdown rebuilds the expected next time from the server's times. The
 * countdown test fires the minute alarm and the unlock broadcast by hand and checks each redraw.
 */
package com.alsaro.ihtadayt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.flask.colorpicker.ColorPickerView;
import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The two home-screen widgets, their workers, the refresh icon and the colour picker. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.PartialUpdates.class)
public class WidgetsTest {

    /**
     * Expected dates and countdowns are worked out in this zone.
     */
    static final ZoneId BEIRUT = ZoneId.of("Asia/Beirut");

    @Test
    public void timesWidgetShowsTodayAndItsRefreshIconFetchesAgain() throws Exception {
        Context ctx = boot();
        String[] t = HomeTest.serverTimes(new Date());
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(ctx));
        int id = widgets.createWidget(myWidget.class, R.layout.my_widget);
        View w = widgets.getViewFor(id);
        // The fajr slot showing t[1] is the sign that the server's times have reached the widget.
        until(() -> text(w, R.id.collapsed_notification_info_1).equals(t[1]));
        // Imsak t[0] goes to info_6, and t[1] to t[5] go to info_1 through info_5 in order.
        int[] slots = {R.id.collapsed_notification_info_6, R.id.collapsed_notification_info_1,
                R.id.collapsed_notification_info_2, R.id.collapsed_notification_info_3,
                R.id.collapsed_notification_info_4, R.id.collapsed_notification_info_5};
        for (int i = 0; i < slots.length; i++) assertEquals(t[i], text(w, slots[i]));
        String hijri = text(w, R.id.notification_date);
        // The Hijri line ends with a space and the current Umm al-Qura year.
        assertTrue(hijri, hijri.endsWith(" " + new UmmalquraCalendar().get(Calendar.YEAR)));
        // The Gregorian line is expected as a two-digit day, month name and year in Arabic for
        // Lebanon, for today in Beirut.
        String gregorian = DateTimeFormatter.ofPattern("dd MMMM yyyy", new Locale("ar", "LB")).format(LocalDate.now(BEIRUT));
        assertEquals(gregorian, text(w, R.id.notification_date_time));
        assertEquals(ContextCompat.getColor(ctx, R.color.card_detailing), background(w));

        // After refresh, the date line joins Hijri and Gregorian with " - ", and the second line
        // shows an HH:MM time.
        w.findViewById(R.id.widget_icon_left_refresh).performClick();
        until(() -> text(w, R.id.notification_date).contains(" - "));
        assertEquals(hijri + " - " + gregorian, text(w, R.id.notification_date));
        assertTrue(text(w, R.id.notification_date_time).matches("\\d\\d:\\d\\d"));

        // a picked colour changes the background alone, where the launcher redraws a full update anew
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        int picked = pickColour(ctx, w, 0.5f, 0.3f)[1];
        // The view is fetched again because recreation replaces the one w points to.
        View shown = widgets.getViewFor(id);
        assertEquals(picked, background(shown));
        assertEquals(t[1], text(shown, R.id.collapsed_notification_info_1));
    }

    @Test
    public void countdownWidgetRedrawsOnItsMinuteAlarmAndOnUnlockWithThePickedColour() throws Exception {
        Context ctx = boot();
        String[] t = HomeTest.serverTimes(new Date());
        // Exact alarms are allowed, so the countdown widget can schedule its minute alarm.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        ShadowAlarmManager alarms = shadowOf(ctx.getSystemService(AlarmManager.class));
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(ctx));
        View w2 = widgets.getViewFor(widgets.createWidget(myWidget2.class, R.layout.my_widget_2));
        // Elapsed time just after placing the countdown widget; its first alarm is expected
        // exactly 60000 ms after this.
        long placed = SystemClock.elapsedRealtime();
        View w = widgets.getViewFor(widgets.createWidget(myWidget.class, R.layout.my_widget));
        // The host enables each provider on its first placement; Robolectric does so only for the first.
        new myWidget().onReceive(ctx, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
        until(() -> text(w, R.id.collapsed_notification_info_1).equals(t[1]));
        int initial = ContextCompat.getColor(ctx, R.color.card_detailing);
        assertEquals(initial, background(w2));

        int[] picked = pickColour(ctx, w, 0.5f, 0.3f);
        // The picker opens on the stored colour, here the card_detailing resource.
        assertEquals(initial, picked[0]);
        assertEquals(picked[1], background(w));
        // The countdown widget keeps the old colour until its next redraw.
        assertEquals(initial, background(w2));

        ShadowAlarmManager.ScheduledAlarm minute = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, minute.getType());
        assertEquals(placed + 60000, minute.getTriggerAtMs());
        // Firing the alarm's PendingIntent and idling runs the countdown widget's redraw with the
        // picked colour.
        minute.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(picked[1], background(w2));
        // The first countdown names the nearest of fajr, sunrise, dhuhr and maghrib. The second
        // chooses between imsak and iftar, with iftar at the maghrib time t[4].
        assertCountdown(w2, R.id.collapsed_notification_title_3, R.id.collapsed_notification_info_3,
                "متبقي للصبح", t[1], "متبقي للشروق", t[2], "متبقي للضهر", t[3], "متبقي للغروب", t[4]);
        assertCountdown(w2, R.id.collapsed_notification_title_2, R.id.collapsed_notification_info_2,
                "متبقي للامساك", t[0], "متبقي للافطار", t[4]);
        // peek leaves the alarm queued; after firing, a new alarm targets myWidget2 again.
        assertEquals(myWidget2.class.getName(), shadowOf(alarms.peekNextScheduledAlarm().operation)
                .getSavedIntent().getComponent().getClassName());

        int second = pickColour(ctx, w, 0.1f, 0.9f)[1];
        // Unlocking alone redraws the countdown widget with the newer colour.
        ctx.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(second, background(w2));

        // removing one of two countdown widgets leaves the minute alarm for the other
        int other = widgets.createWidget(myWidget2.class, R.layout.my_widget_2);
        // Deleting one of the two countdown widgets keeps an alarm whose intent targets myWidget2.
        new myWidget2().onReceive(ctx, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, other));
        assertTrue(alarms.getScheduledAlarms().stream().anyMatch(a -> myWidget2.class.getName()
                .equals(shadowOf(a.operation).getSavedIntent().getComponent().getClassName())));
    }

    /** Taps the widget's colour icon, touches the picker at a fraction of its size and presses OK: {initial, picked}. */
    static int[] pickColour(Context ctx, View widget, float x, float y) {
        widget.findViewById(R.id.layout_icon_left).performClick();
        // The widget launches its screen from the application context, so the started intent is
        // read from the application.
        Activity screen = AppHost.start(shadowOf((Application) ctx).getNextStartedActivity());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ColorPickerView wheel = find(dialog.getWindow().getDecorView(), ColorPickerView.class);
        int initial = wheel.getSelectedColor();
        // A single ACTION_UP at the given fractions of the wheel selects a colour. The fractions
        // must land on a colour other than the initial one, or the check below fails.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP,
                x * wheel.getWidth(), y * wheel.getHeight(), 0));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // OK must close the screen as well as apply the colour.
        assertTrue(screen.isFinishing());
        assertTrue(wheel.getSelectedColor() != initial);
        return new int[]{initial, wheel.getSelectedColor()};
    }

    /** The label names the next of the given times (today or tomorrow) and the count is the time left to it. */
    static void assertCountdown(View w, int title, int info, String... labelsAndTimes) {
        // Worked: at 12:30, times "12:00" and "13:00" become 12:00 tomorrow and 13:00 today, so
        // the title must name 13:00. toMinutes truncates, so 29 min 40 s left gives 29, and the
        // widget may show 29 or 30.
        ZonedDateTime now = ZonedDateTime.now(BEIRUT);
        Map<String, ZonedDateTime> next = new HashMap<>();
        for (int i = 0; i < labelsAndTimes.length; i += 2) {
            ZonedDateTime at = now.with(LocalTime.parse(labelsAndTimes[i + 1]));
            next.put(labelsAndTimes[i], at.isAfter(now) ? at : at.plusDays(1));
        }
        ZonedDateTime target = next.get(text(w, title));
        assertEquals(Collections.min(next.values()), target);
        String[] hm = text(w, info).split(":");
        long shown = Long.parseLong(hm[0]) * 60 + Long.parseLong(hm[1]);
        long left = Duration.between(now, target).toMinutes();
        assertTrue(shown + " / " + left, shown == left || shown == left + 1);
    }

    /**
     * Depth-first, in view order; returns the first view of the type, or null when none is found.
     */
    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Boots the host on a validated network (as a connected phone reports it) and gives WorkManager
     * and its constraint trackers this test's application (the host binds them to the first one).
     */
    static Context boot() {
        AppHost.boot();
        return RuntimeEnvironment.getApplication();
    }

    /** Lets the looper and the background work run until the condition holds (at most 20 s). */
    static void until(BooleanSupplier done) {
        // Checks once more after the loop, so a condition first met on the last round still
        // passes.
        for (int i = 0; i < 20 && !done.getAsBoolean(); i++) AppHost.settle(null, 1);
        assertTrue("timed out", done.getAsBoolean());
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static int background(View root) {
        // Reads the colour of widgetLayout's background; a background that is not a ColorDrawable
        // makes the cast throw.
        return ((ColorDrawable) root.findViewById(R.id.widgetLayout).getBackground()).getColor();
    }
}
