package com.alsaro.ihtadayt;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class myWidget extends AppWidgetProvider {

    /**
     * The timestamp is in seconds as a decimal string. A non-numeric value makes Long.parseLong
     * throw NumberFormatException. Date expects milliseconds, so "90" becomes 90000.
     */
    private static String getDate(String timestamp) {
        // Convert the timestamp to a long
        long unixSeconds = Long.parseLong(timestamp);
        // Convert seconds to milliseconds
        Date date = new Date(unixSeconds * 1000L);
        // Format the Date
        DateFormat sdf = new SimpleDateFormat("dd MMMM yyyy", new Locale("ar", "LB"));
        // Set the time zone to Beirut for the formatted date
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Beirut"));
        return sdf.format(date);
    }
    /**
     * These fields are static. When today cannot be split, they keep the values from the last
     * successful split in this process, or stay null.
     */
    static String hejripart;
    static String melidipart;
    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId) {
        // Get the current time
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        // Set the time zone to Beirut
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Beirut"));
        sdf.format(new Date());

        // Fetch the prayer times from SharedPreferences
        SharedPreferences prefs = context.getSharedPreferences("stickprayertimes", Context.MODE_PRIVATE);
        // Missing prayer keys fall back to "00:00". The fallback for today contains no dash, so it
        // takes the warning branch below.
        String fajr = prefs.getString("fajr", "00:00");
        String duhur = prefs.getString("duhur", "00:00");
        String sunrise = prefs.getString("sunrise", "00:00");
        String maghrib = prefs.getString("maghrib", "00:00");
        String imsek = prefs.getString("imsek", "00:00");
        String midnight = prefs.getString("midnight", "00:00");
        String today = prefs.getString("today", "غير دقيقة");

        // Text such as "A - B" splits into "A " and " B", which are trimmed to "A" and "B". In
        // "a-b-c" only "a" and "b" are used.
        if (today != null && !today.trim().isEmpty() && today.contains("-")) {
            // Split the string using "-" as the delimiter
            String[] parts = today.split("-");

            // split drops trailing empty strings, so "abc-" yields a single part and lands here.
            if (parts.length >= 2) {
                // The first part is the hejri.
                hejripart = parts[0].trim(); // .trim() is used to remove any leading/trailing whitespace

                // The second part is the melidi
                melidipart = parts[1].trim(); // .trim() is used to remove any leading/trailing whitespace

                // You can now use the hejri and melidi variables
                Log.d("SplitResult", "Label: " + hejripart + ", Time: " + melidipart);
            } else {
                // Handle the case where the split gives fewer than two parts
                Log.w("SplitResult", "Split result does not contain enough parts.");
            }
        } else {
            // Handle cases where the input string is null, empty, or doesn't contain "-"
            Log.w("SplitResult", "Input is null, empty, or does not contain a dash.");
        }


        SharedPreferences widgetPrefs = context.getSharedPreferences("widgetPreferences", Context.MODE_PRIVATE);
        int color = widgetPrefs.getInt("color", ContextCompat.getColor(context, R.color.card_detailing));
        int transparency = widgetPrefs.getInt("transparency", 100);

        // Construct the RemoteViews object
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.my_widget);

        Intent intent = new Intent(context, Splash.class);

        PendingIntent pendingIntent;
        // Get PendingIntent from activity
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // From Android S on, a PendingIntent must declare its mutability. FLAG_UPDATE_CURRENT
            // replaces the extras of an existing matching PendingIntent.
            pendingIntent = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        }

        // Create an Intent to launch the TransparencyActivity
        Intent settingsIntent = new Intent(context, TransparencyActivity.class);


        PendingIntent settingsPendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // This request code is the same as the one for the launch intent. The target
            // components differ, so the two PendingIntents stay distinct.
            settingsPendingIntent = PendingIntent.getActivity(context, 0,
                    settingsIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            settingsPendingIntent = PendingIntent.getActivity(context, 0,
                    settingsIntent, 0);
        }
        // Set a click listener for the settings icon to launch the TransparencyActivity


        Intent updateIntent = new Intent(context, WidgetUpdateReceiver.class);
        updateIntent.setAction("com.yourpackage.WIDGET_REFRESH");
        PendingIntent updatePendingIntent = PendingIntent.getBroadcast(context, 0, updateIntent, PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.layout_icon_left, settingsPendingIntent);
        views.setOnClickPendingIntent(R.id.widget_icon_left_refresh, updatePendingIntent);
        views.setOnClickPendingIntent(R.id.widgetLayout, pendingIntent);

        // Set the prayer times to the TextView
        views.setTextViewText(R.id.collapsed_notification_info_1, fajr);
        views.setTextViewText(R.id.collapsed_notification_info_2, sunrise);
        views.setTextViewText(R.id.collapsed_notification_info_3, duhur);
        views.setTextViewText(R.id.collapsed_notification_info_4, maghrib);
        views.setTextViewText(R.id.collapsed_notification_info_5, midnight);
        views.setTextViewText(R.id.collapsed_notification_info_6, imsek);
        views.setTextViewText(R.id.notification_date, hejripart);
        views.setTextViewText(R.id.notification_date_time, melidipart);
        // Set the background color based on the saved preferences
        views.setInt(R.id.widgetLayout, "setBackgroundColor", color);

        Log.e("todayTimeSaved", "updateAppWidget: "+today);

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            // One provider can serve several placed widgets, and each id gets its own RemoteViews
            // update.
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }
    @Override
    public void onEnabled(Context context) {
        // This method is called when the first widget is created.
        // Enqueue the periodic work request.
        WorkManager workManager = WorkManager.getInstance(context);

        // The daily work runs only while a network connection is available.
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        // Schedule the task to run every 24 hours
        PeriodicWorkRequest periodicWorkRequest =
                new PeriodicWorkRequest.Builder(WidgetWorker.class, 1, TimeUnit.DAYS)
                        .setConstraints(constraints)
                        .build();

        // The unique name with REPLACE keeps a single schedule. Enabling again replaces the
        // existing request and restarts its period.
        workManager.enqueueUniquePeriodicWork("WidgetUpdateWork",
                ExistingPeriodicWorkPolicy.REPLACE,
                periodicWorkRequest);
    }

    @Override
    public void onDisabled(Context context) {
        // This method is called when the last instance of the widget is removed.
    }
    private void updateWidgetTransparency(Context context, int transparency) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName thisWidget = new ComponentName(context, myWidget.class);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

        for (int appWidgetId : appWidgetIds) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.my_widget);
            // Transparency 0–100 maps to alpha 0–255 with truncation. For example, 50 gives 127
            // and 100 gives 255, which is opaque white.
            int alpha = (int) (transparency / 100.0f * 255);
            int color = 0xFFFFFF | (alpha << 24);
            views.setInt(R.id.widgetLayout, "setBackgroundColor", color);
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }
}
