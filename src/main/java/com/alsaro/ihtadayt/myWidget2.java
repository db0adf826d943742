/*
 * Shows a home-screen widget with two countdowns computed from stored prayer times: one to the
 * next of four daily times, and one between the imsak and maghrib times. updateAppWidget reads the
 * times and background colour from shared preferences, runs updateTimer and updateTimer2, and
 * pushes the results into RemoteViews. onReceive refreshes every placed instance on the standard
 * update action, the custom update and click actions, and device unlock, then calls scheduleAlarm.
 * scheduleAlarm arms a one-shot exact alarm a minute ahead whose broadcast comes back to
 * onReceive, so each refresh schedules the next. cancelAlarm stops that chain once no instance
 * remains.
 */
package com.alsaro.ihtadayt;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class myWidget2 extends AppWidgetProvider {

    /**
     * Rebuilds the complete RemoteViews for one instance from preferences and the current time, so
     * nothing from a previous update has to be kept.
     */
    public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        // Load necessary data
        SharedPreferences prefs = context.getSharedPreferences("stickprayertimes", Context.MODE_PRIVATE);
        // Times are "HH:mm" strings stored under these keys; a missing key falls back to "00:00",
        // which still parses, so the countdowns then run toward midnight.
        String fajr_widget = prefs.getString("fajr", "00:00");
        String duhur_widget = prefs.getString("duhur", "00:00");
        String sunrise_widget = prefs.getString("sunrise", "00:00");
        String maghrib_widget = prefs.getString("maghrib", "00:00");
        String imsek_widget = prefs.getString("imsek", "00:00");

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.my_widget_2);

        // Set background color from shared preferences
        SharedPreferences widgetPrefs = context.getSharedPreferences("widgetPreferences", Context.MODE_PRIVATE);
        // The colour lives in a separate preferences file; if no colour is saved, the
        // card_detailing resource colour is used.
        int backgroundColor = widgetPrefs.getInt("color", ContextCompat.getColor(context, R.color.card_detailing));
        views.setInt(R.id.widgetLayout, "setBackgroundColor", backgroundColor);

        // Each list holds the countdown text at index 0 and its label at index 1, and is read in
        // that order below.
        ArrayList<String> prayerTimings = updateTimer(fajr_widget, sunrise_widget, duhur_widget, maghrib_widget);
        ArrayList<String> imskAfterTiming = updateTimer2(imsek_widget, maghrib_widget);

        // Set up a PendingIntent for background clicks
        Intent backgroundClickIntent = new Intent(context, myWidget2.class);
        // onReceive tests this action to tell a tap from an alarm. It also keeps this
        // PendingIntent distinct from the update alarm's: both use request code 0, and
        // PendingIntent matching compares actions, so FLAG_UPDATE_CURRENT here does not replace
        // the alarm.
        backgroundClickIntent.setAction("com.alsaro.ihtadayt.ACTION_WIDGET_CLICK");
        PendingIntent backgroundClickPendingIntent = PendingIntent.getBroadcast(
                context,
                0,
                backgroundClickIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );
        // A tap anywhere on the root layout sends the click broadcast back to this provider.
        views.setOnClickPendingIntent(R.id.widgetLayout, backgroundClickPendingIntent);

        // Update notification views
        views.setTextViewText(R.id.collapsed_notification_title_2, imskAfterTiming.get(1));
        // Slot 2 carries the imsak/maghrib countdown from updateTimer2 and slot 3 the next-of-four
        // countdown from updateTimer; the title views take the label and the info views the time.
        views.setTextViewText(R.id.collapsed_notification_info_2, imskAfterTiming.get(0));
        views.setTextViewText(R.id.collapsed_notification_title_3, prayerTimings.get(1));
        views.setTextViewText(R.id.collapsed_notification_info_3, prayerTimings.get(0));

        // Make the countdown texts visible
        views.setViewVisibility(R.id.collapsed_notification_info_2, View.VISIBLE);
        views.setViewVisibility(R.id.collapsed_notification_info_3, View.VISIBLE);

        // Update widget
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Every id receives the same freshly built views, because no state is kept per instance.
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onEnabled(Context context) {
        // onEnabled runs when the first instance is placed, so this starts the minute-by-minute
        // refresh chain.
        scheduleAlarm(context);
        // Register receiver for when device is unlocked
        IntentFilter filter = new IntentFilter(Intent.ACTION_USER_PRESENT);
        // Registering on the application context ties the receiver to the process rather than to
        // this short-lived callback context.
        context.getApplicationContext().registerReceiver(new ScreenUnlockReceiver(), filter);
    }

    @Override
    public void onDisabled(Context context) {
        // onDisabled runs after the last instance is removed, so the pending alarm is dropped and
        // the chain ends.
        cancelAlarm(context);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // The alarm is shared by every instance, so it is cancelled only when none remains.
        if (AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, myWidget2.class)).length == 0)
            cancelAlarm(context);
    }

    /**
     * Group all broadcast handling in one method.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // super.onReceive dispatches the standard widget actions to onUpdate, onEnabled,
        // onDisabled and onDeleted, so those callbacks still run alongside the branches below.
        super.onReceive(context, intent);
        String action = intent.getAction();
        Log.d("WidgetUpdateReceiver", "Received intent: " + action);

        // On periodic updates or device unlock, refresh the widget and reschedule the alarm.
        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)
                || "com.alsaro.ihtadayt.ACTION_WIDGET_UPDATE".equals(action)
                || Intent.ACTION_USER_PRESENT.equals(action)) {
            // The alarm intent carries no widget ids, so the ids of all placed instances are
            // looked up fresh and each one is refreshed.
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName thisWidget = new ComponentName(context, myWidget2.class);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
            for (int appWidgetId : appWidgetIds) {
                updateAppWidget(context, appWidgetManager, appWidgetId);
            }
            // Rescheduling here keeps the one-shot alarm repeating: each firing refreshes the
            // widgets and arms the next alarm 60000 ms later.
            scheduleAlarm(context);
        }
        // Handle background click action
        else if ("com.alsaro.ihtadayt.ACTION_WIDGET_CLICK".equals(action)) {
            // The toast is queued first; the refresh and reschedule that follow are the same as in
            // the update branch.
            createNotification(context);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName thisWidget = new ComponentName(context, myWidget2.class);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
            for (int appWidgetId : appWidgetIds) {
                updateAppWidget(context, appWidgetManager, appWidgetId);
            }
            scheduleAlarm(context);
        }
        // Reschedule the alarm when device boots
        else if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            // Alarms do not survive a reboot, so this branch only restarts the chain; the widgets
            // refresh when it first fires a minute later.
            scheduleAlarm(context);
        }
    }

    /**
     * Builds the same PendingIntent identity as cancelAlarm (this class, the update action,
     * request code 0), so a new call replaces any pending alarm instead of adding a second one,
     * and cancelAlarm can find it.
     */
    private void scheduleAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(context, myWidget2.class);
        alarmIntent.setAction("com.alsaro.ihtadayt.ACTION_WIDGET_UPDATE");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context,
                0,
                alarmIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        long intervalMillis = 60000; // 1 minute
        // ELAPSED_REALTIME counts from boot, including sleep, so changes to the wall clock or time
        // zone do not move the trigger.
        long triggerAtMillis = SystemClock.elapsedRealtime() + intervalMillis;

        // Adjust for Android 12 exact alarm restrictions
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // From Android 12, exact alarms need a user grant. Without it, the settings screen is
            // opened and no alarm is set, so minute updates stop until a later broadcast calls
            // scheduleAlarm again.
            if (!alarmManager.canScheduleExactAlarms()) {
                Log.w("AlarmPermission", "Missing permission for exact alarms. Requesting...");
                Intent permissionIntent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
                permissionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(permissionIntent);
                return;
            }
        }
        try {
            // The AllowWhileIdle variant lets the alarm fire during Doze. A SecurityException, for
            // example when the grant is revoked between the check and this call, is only logged.
            alarmManager.setExactAndAllowWhileIdle(
                    AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    triggerAtMillis,
                    pendingIntent
            );
        } catch (SecurityException e) {
            Log.e("AlarmManager", "Failed to set alarm: missing permission", e);
        }
    }

    private void cancelAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, myWidget2.class);
        intent.setAction("com.alsaro.ihtadayt.ACTION_WIDGET_UPDATE");
        // The intent must match scheduleAlarm's in component, action and request code for cancel
        // to reach the armed alarm; the flags play no part in matching.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );
        alarmManager.cancel(pendingIntent);
    }

    // Shows a toast on the main thread while the widget refreshes.
    private void createNotification(Context context) {
        // Posting to the main looper's Handler shows the toast on the UI thread, after onReceive
        // has returned.
        new Handler(context.getMainLooper()).post(() -> {
            Toast.makeText(context, "جاري التحديث!", Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * Returns [countdown, label] for the next of the four times. The times are sorted, so index 0
     * is the earliest, and labels come from getLabelForIndex by that sorted position. If any time
     * fails to parse, the exception is printed and the list is returned empty.
     */
    private static ArrayList<String> updateTimer(String fajrWidget, String shorooqWidget, String duhurWidget, String maghrabWidget) {
        ArrayList<String> timerList = new ArrayList<>();
        TimeZone timeZone = TimeZone.getTimeZone("Asia/Beirut");
        try {
            Calendar currentCal = Calendar.getInstance(timeZone);
            List<Calendar> prayerCalendars = new ArrayList<>();
            prayerCalendars.add(getTodayCalendarFromTime(fajrWidget, timeZone));
            prayerCalendars.add(getTodayCalendarFromTime(shorooqWidget, timeZone));
            prayerCalendars.add(getTodayCalendarFromTime(duhurWidget, timeZone));
            prayerCalendars.add(getTodayCalendarFromTime(maghrabWidget, timeZone));
            Collections.sort(prayerCalendars);

            // Check if current time exactly matches a prayer time.
            for (int j = 0; j < prayerCalendars.size(); j++) {
                // Each built calendar has zero seconds and milliseconds, so equality holds only
                // when "now" falls exactly on that minute's first millisecond; in that case
                // "00:00" and that slot's label are returned.
                if (currentCal.equals(prayerCalendars.get(j))) {
                    timerList.add("00:00");
                    timerList.add(getLabelForIndex(j));
                    return timerList;
                }
            }

            // Example with 04:30, 06:00, 12:30 and 19:10: at 03:00 the first time is still ahead,
            // giving "01:30".
            if (currentCal.before(prayerCalendars.get(0))) {
                timerList.add(formatTimeDifference(currentCal, prayerCalendars.get(0)));
                timerList.add("متبقي للصبح");
            } else if (currentCal.after(prayerCalendars.get(prayerCalendars.size() - 1))) {
                // At 21:00 every time has passed, so a clone of today's 04:30 moved one day ahead
                // gives "07:30". Cloning leaves the sorted list unchanged.
                Calendar tomorrow = (Calendar) prayerCalendars.get(0).clone();
                tomorrow.add(Calendar.DAY_OF_YEAR, 1);
                timerList.add(formatTimeDifference(currentCal, tomorrow));
                timerList.add("متبقي للصبح");
            } else {
                // Reached only when "now" lies strictly between the first and last times. At 14:00
                // the loop finds 12:30 < now < 19:10 and returns "05:10" with the label for index
                // 3.
                for (int i = 0; i < prayerCalendars.size() - 1; i++) {
                    if (currentCal.after(prayerCalendars.get(i)) && currentCal.before(prayerCalendars.get(i + 1))) {
                        timerList.add(formatTimeDifference(currentCal, prayerCalendars.get(i + 1)));
                        timerList.add(getLabelForIndex(i + 1));
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timerList;
    }

    /**
     * Uses the same scheme with two times. Before the earlier time, or after the later one
     * (counting to tomorrow's earlier time), the countdown carries the first label; between the
     * two, it carries the second label.
     */
    private static ArrayList<String> updateTimer2(String imskWidget, String maghrabWidget) {
        ArrayList<String> timerList2 = new ArrayList<>();
        TimeZone timeZone = TimeZone.getTimeZone("Asia/Beirut");
        try {
            Calendar currentCal = Calendar.getInstance(timeZone);
            List<Calendar> prayerCalendars = new ArrayList<>();
            prayerCalendars.add(getTodayCalendarFromTime(imskWidget, timeZone));
            prayerCalendars.add(getTodayCalendarFromTime(maghrabWidget, timeZone));
            Collections.sort(prayerCalendars);

            for (int j = 0; j < prayerCalendars.size(); j++) {
                if (currentCal.equals(prayerCalendars.get(j))) {
                    timerList2.add("00:00");
                    timerList2.add(j == 0 ? "متبقي للامساك" : "متبقي للافطار");
                    return timerList2;
                }
            }

            if (currentCal.before(prayerCalendars.get(0))) {
                timerList2.add(formatTimeDifference(currentCal, prayerCalendars.get(0)));
                timerList2.add("متبقي للامساك");
            } else if (currentCal.after(prayerCalendars.get(1))) {
                Calendar tomorrow = (Calendar) prayerCalendars.get(0).clone();
                tomorrow.add(Calendar.DAY_OF_YEAR, 1);
                timerList2.add(formatTimeDifference(currentCal, tomorrow));
                timerList2.add("متبقي للامساك");
            } else {
                timerList2.add(formatTimeDifference(currentCal, prayerCalendars.get(1)));
                timerList2.add("متبقي للافطار");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timerList2;
    }

    /**
     * Example: from 13:20:30 to 16:05:00 is 9,870,000 ms, which gives 2 hours and 164 % 60 = 44
     * minutes, so "02:44". Leftover seconds are dropped.
     */
    private static String formatTimeDifference(Calendar currentCal, Calendar prayerCal) {
        if (prayerCal.before(currentCal)) {
            // A target already passed is moved a day ahead; this changes the caller's Calendar
            // object itself.
            prayerCal.add(Calendar.DAY_OF_YEAR, 1);
        }
        long timeDiff = prayerCal.getTimeInMillis() - currentCal.getTimeInMillis();
        long hours = timeDiff / (1000 * 60 * 60);
        long minutes = (timeDiff / (1000 * 60)) % 60;
        return String.format("%02d:%02d", hours, minutes);
    }

    /**
     * Parsing "HH:mm" yields 1 January 1970 at that clock time in the given zone. Year, month and
     * date are then replaced with today's in the same zone, leaving seconds and milliseconds at
     * zero. Input that is not "HH:mm" throws ParseException, which both callers catch.
     */
    private static Calendar getTodayCalendarFromTime(String timeStr, TimeZone timeZone) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        sdf.setTimeZone(timeZone);
        Date parsedTime = sdf.parse(timeStr);
        Calendar today = Calendar.getInstance(timeZone);
        Calendar result = Calendar.getInstance(timeZone);
        result.setTime(parsedTime);
        result.set(Calendar.YEAR, today.get(Calendar.YEAR));
        result.set(Calendar.MONTH, today.get(Calendar.MONTH));
        result.set(Calendar.DATE, today.get(Calendar.DATE));
        return result;
    }

    /**
     * Maps a sorted position (0 to 3) to its label; any other index yields an empty string.
     */
    private static String getLabelForIndex(int index) {
        switch (index) {
            case 0:
                return "متبقي للصبح";
            case 1:
                return "متبقي للشروق";
            case 2:
                return "متبقي للضهر";
            case 3:
                return "متبقي للغروب";
            default:
                return "";
        }
    }
}
