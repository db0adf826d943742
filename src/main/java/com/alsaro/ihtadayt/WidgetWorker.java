/*
 * Fetches today's prayer timings from a REST service, shifts them by locally stored offsets and
 * pushes them to every placed myWidget. doWork calls setFirstSync, which makes a blocking Retrofit
 * call, writes the results to the "stickprayertimes" preferences and returns seven strings in a
 * fixed order. updateWidget then reads those strings by index to fill each widget's RemoteViews.
 * An empty list or any exception makes WorkManager retry the work, and the widgets are left
 * untouched. The split date halves live in the hejripart and melidipart fields.
 */
package com.alsaro.ihtadayt;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;
import com.alsaro.ihtadayt.Model.timeDiff;
import com.alsaro.ihtadayt.Model.timingsModel;
import com.alsaro.ihtadayt.Util.utils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import retrofit2.Response;

/**
 * doWork runs on WorkManager's background thread, which is why setFirstSync can call execute()
 * synchronously.
 */
public class WidgetWorker extends Worker {
    /**
     * Hijri and Gregorian halves of the date string at index 6. They are only assigned when the
     * split succeeds, so a failed split keeps the previous value, or null on a fresh worker.
     */
    String hejripart, melidipart;
    public WidgetWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            Context context = getApplicationContext();
            // An unsuccessful HTTP response or a missing body leaves the list empty, which is
            // treated as data not yet ready.
            ArrayList<String> items = setFirstSync(context);
            if (!items.isEmpty()) {
                updateWidget(context, items);
            } else {
                return Result.retry(); // Retry if the data is not ready
            }
        } catch (Exception e) {
            e.printStackTrace();
            return Result.retry(); // Retry on error
        }
        return Result.success();
    }

    /**
     * Returns indices 0 to 5 as fajr, dhuhr, sunrise, maghrib, imsak and midnight, and index 6 as
     * "<hijri date> - <day> <month> <year>"; the list is empty when the response fails.
     */
    private ArrayList<String> setFirstSync(Context context) throws IOException {
        final ArrayList<String> items = new ArrayList<>();
        Calendar mCal = Calendar.getInstance();
        SimpleDateFormat mSimp = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        // The requested date is formatted in Beirut time, so near midnight the requested day
        // follows Beirut's calendar day rather than the device's.
        mSimp.setTimeZone(TimeZone.getTimeZone("Asia/Beirut"));

        String currentDateFormat = mSimp.format(mCal.getTime());
        RestManager restManager = new RestManager();
        // This suffix is appended straight after the date, so timingsByAddress receives
        // "dd-MM-yyyy?address=..." as a single argument.
        String url = "?address=lebanon&method=2&methodSettings=15.75,4.8,15.3&tune=-5,-4,1,2,0,22,21,2,-6&iso8601=true&midnightMode=1";


        // The base URL comes from the url_main_2 string resource, and execute() blocks until the
        // response arrives.
        final retrofit2.Response<timingsModel> rep = restManager.getNewsService(context, context.getString(R.string.url_main_2)).timingsByAddress(currentDateFormat + url).execute();
        if (rep.isSuccessful() && rep.body() != null) {
            timingsModel repoList = rep.body();
            // Offsets come only from the first stored timeDiff entry; when nothing is stored, each
            // one stays 0 and is passed to convertDate as 0.
            ArrayList<timeDiff> diffList = utils.loadDiff(context, "timeDiff");
            int nfajr = 0;
            int nduhur = 0;
            int nsunrise = 0;
            int nmaghrib =0;
            int nimsek =0;
            int nmidnight =0;
            if (diffList != null && !diffList.isEmpty()) {
                nfajr = diffList.get(0).getNfajr();
                nduhur = diffList.get(0).getNduhur();
                nsunrise = diffList.get(0).getNsunrise();
                nmaghrib = diffList.get(0).getNmaghrib();
                nimsek = diffList.get(0).getNimsek();
                nmidnight = diffList.get(0).getNmidnight();
            }
            // The "hijri" preference picks a day correction for the Umm al-Qura date: 1 adds a
            // day, 2 adds two, 3 subtracts one, 4 subtracts two, and 0 or any other value leaves
            // it unchanged. For example, a stored "3" turns a computed 10th into the 9th; a
            // non-numeric value throws and doWork retries.
            int hejriState = Integer.parseInt(AboutUs.loadString(context, "hijri", "0"));
            UmmalquraCalendar oUmmalquraCalendar = new UmmalquraCalendar();
            oUmmalquraCalendar.setTime(mCal.getTime());
            switch (hejriState) {
                case 1: {
                    oUmmalquraCalendar.add(Calendar.DATE, 1);
                    break;
                }
                case 2: {
                    oUmmalquraCalendar.add(Calendar.DATE, 2);
                    break;
                }
                case 3: {
                    oUmmalquraCalendar.add(Calendar.DATE, -1);
                    break;
                }
                case 4: {
                    oUmmalquraCalendar.add(Calendar.DATE, -2);
                    break;
                }
            }
            // The Gregorian part uses the Arabic (Lebanon) month name with English day and year
            // digits, all in Beirut time.
            Date today = new Date(mCal.getTimeInMillis());
            SimpleDateFormat time = new SimpleDateFormat("dd MMMM yyyy", new Locale("ar", "LB"));
            time.setTimeZone(TimeZone.getTimeZone("Asia/Beirut"));
            SimpleDateFormat newMonth = new SimpleDateFormat("MMMM", new Locale("ar", "LB"));
            SimpleDateFormat newDay = new SimpleDateFormat("dd", Locale.ENGLISH);
            SimpleDateFormat newYear = new SimpleDateFormat("yyyy", new Locale("en"));
            newMonth.setTimeZone(TimeZone.getTimeZone("Asia/Beirut"));
            newDay.setTimeZone(TimeZone.getTimeZone("Asia/Beirut"));
            newYear.setTimeZone(TimeZone.getTimeZone("Asia/Beirut"));

            String m = newMonth.format(today);
            String d = newDay.format(today);
            String y = newYear.format(today);

            // Day, Arabic month name and year are joined by spaces with no dash, so the later
            // split on "-" only finds the separator added when the two dates are joined.
            String hejriDate = oUmmalquraCalendar.get(Calendar.DAY_OF_MONTH) + " " + oUmmalquraCalendar.getDisplayName(Calendar.MONTH, UmmalquraCalendar.LONG, new Locale("ar")) + " " + oUmmalquraCalendar.get(Calendar.YEAR);
            // The same values go under fixed keys into the "stickprayertimes" file, so other
            // readers of that file see today's times; apply() writes asynchronously.
            SharedPreferences timDateprefs = context.getSharedPreferences("stickprayertimes", Context.MODE_PRIVATE);
            // Creating an Editor object to edit(write to the file)
            SharedPreferences.Editor timDateeditor = timDateprefs.edit();

            timDateeditor.putString("fajr", utils.convertDate(repoList.getData().getTimings().getFajr(), nfajr));
            timDateeditor.putString("duhur", utils.convertDate(repoList.getData().getTimings().getDhuhr(), nduhur));
            timDateeditor.putString("sunrise", utils.convertDate(repoList.getData().getTimings().getSunrise(), nsunrise));
            timDateeditor.putString("maghrib", utils.convertDate(repoList.getData().getTimings().getMaghrib(), nmaghrib));
            timDateeditor.putString("imsek", utils.convertDate(repoList.getData().getTimings().getImsak(), nimsek));
            timDateeditor.putString("midnight", utils.convertDate(repoList.getData().getTimings().getMidnight(), nmidnight));
            timDateeditor.putString("today", hejriDate + " - " + d + " " + m + " " + y);

            timDateeditor.apply();

            // updateWidget reads these values by position, not by key, so this order must stay
            // fixed.
            items.add(utils.convertDate(repoList.getData().getTimings().getFajr(), nfajr));//0
            items.add(utils.convertDate(repoList.getData().getTimings().getDhuhr(), nduhur));//1
            items.add(utils.convertDate(repoList.getData().getTimings().getSunrise(), nsunrise));//2
            items.add(utils.convertDate(repoList.getData().getTimings().getMaghrib(), nmaghrib));//3
            items.add(utils.convertDate(repoList.getData().getTimings().getImsak(), nimsek));//4
            items.add(utils.convertDate(repoList.getData().getTimings().getMidnight(), nmidnight));//5
            items.add(hejriDate + " - " + d + " " + m + " " + y);//6
        }
        return items;
    }

    private void updateWidget(Context context, ArrayList<String> items) {
        // Get the AppWidgetManager instance
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        // Every placed instance gets identical views, and with none placed the loop does nothing.
        int[] widgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, myWidget.class));
        // Get the color preference
        SharedPreferences prefs = context.getSharedPreferences("widgetPreferences", Context.MODE_PRIVATE);
        // The background color stored under "color" in "widgetPreferences" is used, falling back
        // to card_detailing when none is stored.
        int backgroundColor = prefs.getInt("color", ContextCompat.getColor(context, R.color.card_detailing));
        // Get the current time
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Beirut"));
        String currentTime = sdf.format(new Date());

        for (int widgetId : widgetIds) {
            // The string is the same on every iteration, so each widget gets the same split
            // result.
            String input = items.get(6);

            // Example: "10 <month> 1446 - 12 <month> 2024" splits into "10 <month> 1446 " and " 12
            // <month> 2024", which are trimmed into hejripart and melidipart.
            if (input != null && !input.trim().isEmpty() && input.contains("-")) {
                String pattern = "-";
                String[] parts = input.split(pattern);
                if (parts.length >= 2) {
                    hejripart = parts[0].trim();
                    melidipart = parts[1].trim();
                    Log.d("SplitResult", "Label: " + hejripart + ", Time: " + melidipart);
                } else {
                    Log.w("SplitResult", "Split result does not contain enough parts.");
                }
            } else {
                Log.w("SplitResult", "Input is null, empty, or does not contain a dash.");
            }
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.my_widget);
            Intent openIntent = new Intent(context, Splash.class);
            // Both activity PendingIntents use request code 0, but they target different classes,
            // so they do not replace each other.
            PendingIntent openPendingIntent = PendingIntent.getActivity(context, 0, openIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            Intent colorIntent = new Intent(context, TransparencyActivity.class);
            PendingIntent colorPendingIntent = PendingIntent.getActivity(context, 0, colorIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            Intent intentUpdate = new Intent(context, WidgetUpdateReceiver.class);
            intentUpdate.setAction("com.yourpackage.WIDGET_REFRESH");
            PendingIntent pendingIntentupdate = PendingIntent.getBroadcast(context, 0, intentUpdate, PendingIntent.FLAG_IMMUTABLE);

            // Tapping the left icon opens TransparencyActivity, the refresh icon sends the refresh
            // broadcast to WidgetUpdateReceiver, and any other tap on widgetLayout opens Splash.
            views.setOnClickPendingIntent(R.id.layout_icon_left, colorPendingIntent);
            views.setOnClickPendingIntent(R.id.widget_icon_left_refresh, pendingIntentupdate);
            views.setOnClickPendingIntent(R.id.widgetLayout, openPendingIntent);

            // Display order differs from list order: slots 1 to 6 show fajr, sunrise, dhuhr,
            // maghrib, midnight and imsak, which are indices 0, 2, 1, 3, 5 and 4.
            views.setTextViewText(R.id.collapsed_notification_info_1, items.get(0));
            views.setTextViewText(R.id.collapsed_notification_info_2, items.get(2));
            views.setTextViewText(R.id.collapsed_notification_info_3, items.get(1));
            views.setTextViewText(R.id.collapsed_notification_info_4, items.get(3));
            views.setTextViewText(R.id.collapsed_notification_info_5, items.get(5));
            views.setTextViewText(R.id.collapsed_notification_info_6, items.get(4));
            views.setTextViewText(R.id.notification_date, hejripart);
            views.setTextViewText(R.id.notification_date_time, melidipart);
            // setInt calls setBackgroundColor by name on the root layout, because RemoteViews
            // cannot call view methods directly.
            views.setInt(R.id.widgetLayout, "setBackgroundColor", backgroundColor);
            // Instruct the widget manager to update the widget
            appWidgetManager.updateAppWidget(widgetId, views);
        }
    }
}
