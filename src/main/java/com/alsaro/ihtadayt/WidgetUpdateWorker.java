/*
 * Runs as a WorkManager job that fetches the day's prayer timings through Retrofit and writes them
 * into every placed home-screen widget. doWork calls setFirst, which builds a date-stamped
 * request, enqueues it and returns. The response callback applies per-prayer offsets and builds a
 * Hijri plus Gregorian date line. It then saves everything under "stickprayertimes" and passes a
 * seven-entry list to updateWidget. updateWidget rebuilds each widget's RemoteViews from that
 * list, the current Beirut time, three click targets and the background color saved in
 * "widgetPreferences". When the body is null or the request fails, the widgets are left unchanged.
 */
package com.alsaro.ihtadayt;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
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

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WidgetUpdateWorker extends Worker {

    public WidgetUpdateWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * setFirst only enqueues the network call, so success is returned once the request is queued,
     * whatever the response. Retry is reached only if building or queuing the call throws.
     */
    @NonNull
    @Override
    public Result doWork() {
        // This method will be called in the background thread

        // Get the application context
        Context applicationContext = getApplicationContext();

        ArrayList<String> configurationsList = new ArrayList<>();
        try {
            // Fetch prayer times and update the widgets
            setFirst(applicationContext);

            return Result.success();
        } catch (Exception e) {
            // Handle any exceptions that occurred during the update process

            // Log the exception
            e.printStackTrace();

            return Result.retry();
        }
    }

    /**
     * configurationsList must hold at least seven entries, in the order setFirst adds them, or
     * get() throws. With no placed widgets, getAppWidgetIds returns an empty array and nothing is
     * updated.
     */
    private void updateWidget(Context applicationContext, ArrayList<String> configurationsList) {
        // Get all the instances of the widget
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(applicationContext);
        ComponentName componentName = new ComponentName(applicationContext, myWidget.class);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);

        // Loop through each widget and update it
        for (int appWidgetId : appWidgetIds) {

                SharedPreferences preferences = applicationContext.getSharedPreferences("widgetPreferences", Context.MODE_PRIVATE);
                // Uses the same preference file, key and default as the color picker screen, so a
                // saved color survives each refresh.
                int selectedColor = preferences.getInt("color", ContextCompat.getColor(applicationContext, R.color.card_detailing));


            String currentTime = "";
            // The clock uses a fixed Beirut zone and 24-hour format, for example 14:05, whatever
            // the device's zone is.
            SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
            format.setTimeZone(TimeZone.getTimeZone("Asia/Beirut"));
            currentTime = format.format(new Date());


            // Get the RemoteViews of the widget layout
            RemoteViews views = new RemoteViews(applicationContext.getPackageName(), R.layout.my_widget);

            // Set up a PendingIntent to launch the Splash screen when the widget is clicked
            Intent mainActivityIntent = new Intent(applicationContext, Splash.class);
            PendingIntent mainActivityPendingIntent;
            // On Android 12 and above a PendingIntent must declare its mutability.
            // FLAG_UPDATE_CURRENT replaces the contents of an existing matching PendingIntent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                mainActivityPendingIntent = PendingIntent.getActivity(applicationContext, 0, mainActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);
            } else {
                mainActivityPendingIntent = PendingIntent.getActivity(applicationContext, 0, mainActivityIntent, 0);
            }

            // Set up a PendingIntent to launch the TransparencyActivity when the left icon is clicked
            Intent refreshActivityIntent = new Intent(applicationContext, TransparencyActivity.class);
            // This uses request code 0 like the main intent, but it targets a different component,
            // so the system keeps it as a separate PendingIntent.
            PendingIntent refreshActivityPendingIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                refreshActivityPendingIntent = PendingIntent.getActivity(applicationContext, 0, refreshActivityIntent, PendingIntent.FLAG_IMMUTABLE);
            } else {
                refreshActivityPendingIntent = PendingIntent.getActivity(applicationContext, 0, refreshActivityIntent, 0);
            }

            // Set up the PendingIntent for the refresh button
            Intent refreshIntent = new Intent(applicationContext, WidgetUpdateReceiver.class);
            // The broadcast carries this explicit action as well as its explicit receiver class.
            refreshIntent.setAction("com.yourpackage.WIDGET_REFRESH"); // Custom action for refresh
            PendingIntent refreshPendingIntent = PendingIntent.getBroadcast(applicationContext, 0, refreshIntent, PendingIntent.FLAG_IMMUTABLE);

            //  Update the widget layout based on the current time and prayer times
            views.setOnClickPendingIntent(R.id.layout_icon_left, refreshActivityPendingIntent);
            views.setOnClickPendingIntent(R.id.widget_icon_left_refresh, refreshPendingIntent);
            views.setOnClickPendingIntent(R.id.widgetLayout, mainActivityPendingIntent);


            // The list indices do not follow the view order. Fields 1 to 6 show list entries 0, 2,
            // 1, 3, 5, 4, and entry 6 is the date line.
            views.setTextViewText(R.id.collapsed_notification_info_1, configurationsList.get(0));
            views.setTextViewText(R.id.collapsed_notification_info_2,  configurationsList.get(2));

            views.setTextViewText(R.id.collapsed_notification_info_3, configurationsList.get(1));
            views.setTextViewText(R.id.collapsed_notification_info_4,  configurationsList.get(3));

            views.setTextViewText(R.id.collapsed_notification_info_5, configurationsList.get(5));
            views.setTextViewText(R.id.collapsed_notification_info_6,  configurationsList.get(4));
            views.setTextViewText(R.id.notification_date,  configurationsList.get(6));
            views.setTextViewText(R.id.notification_date_time,  currentTime);

            // Reapplies the saved color, because updateAppWidget replaces the whole view state
            // with this RemoteViews.
            views.setInt(R.id.widgetLayout, "setBackgroundColor", selectedColor);

            // Update the widget instance with the new RemoteViews
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }
    /**
     * Builds a request for today's timings and enqueues it. All saving and widget updates happen
     * later in the callback, on Retrofit's callback thread.
     */
    private void setFirst(Context c) {
        ArrayList<String> configurationsList = new ArrayList<>();
        Date currentDate = new Date();
        Calendar mCurrentDate = Calendar.getInstance();
        // Formatting in Beirut time picks Lebanon's calendar day. For example, at 23:30 UTC it is
        // already the next day in Beirut, so that next day is requested.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Beirut"));
        String formattedDate = dateFormat.format(mCurrentDate.getTime());

        RestManager restManager = new RestManager();
        String place = "lebanon";
        // The date goes in the path, followed by a fixed query string for the place and the
        // calculation settings.
        String formattedUrl = formattedDate + "?address=" + place + "&method=2&methodSettings=15.75,4.8,15.3&tune=-5,-4,1,2,0,22,21,2,-6&iso8601=true&midnightMode=1";

        Call<timingsModel> timingsCall = restManager.getNewsService(c,c.getString(R.string.url_main_2)).timingsByAddress(formattedUrl);

        timingsCall.enqueue(new Callback<timingsModel>() {
            @Override
            public void onResponse(Call<timingsModel> call, Response<timingsModel> response) {
                Log.e("000service1", "onResponse111: " + call.request().url());

                timingsModel timingsResponse = response.body();

                // Without a body, nothing is saved and the widgets keep their previous content.
                if (response.body() != null) {



                    ArrayList<timeDiff> timeDiffArrayList = new ArrayList<>();
                    // Only the first saved entry supplies offsets. A missing or empty list leaves
                    // all six offsets at 0.
                    timeDiffArrayList = utils.loadDiff(getApplicationContext(), "timeDiff");
                    int fajrDiff = 0, duhurdiff = 0, midnightdif = 0, maghribdif = 0, sunrisediff = 0, imsekdif = 0;

                    if (!(timeDiffArrayList == null || timeDiffArrayList.size() == 0)) {
                        fajrDiff = timeDiffArrayList.get(0).getNfajr();
                        duhurdiff = timeDiffArrayList.get(0).getNduhur();
                        sunrisediff = timeDiffArrayList.get(0).getNsunrise();
                        maghribdif = timeDiffArrayList.get(0).getNmaghrib();
                        imsekdif = timeDiffArrayList.get(0).getNimsek();
                        midnightdif = timeDiffArrayList.get(0).getNmidnight();
                    }


                    // The setting is stored as a string code. The codes 0 to 4 shift the Hijri
                    // date by 0, +1, +2, -1 and -2 days; for example, "4" shows the Hijri date two
                    // days earlier. Any other code leaves the calendar at the time it was created.
                    int hijriOffset= Integer.parseInt(AboutUs.loadString(getApplicationContext(), "hijri","0"));


                    UmmalquraCalendar hijriDate = new UmmalquraCalendar();



                    switch (hijriOffset){
                        case 0:
                            hijriDate.setTime(mCurrentDate.getTime());
                            break;
                        case 1:
                            hijriDate.add(Calendar.DATE, (1));
                            break;
                        case 2:
                            hijriDate.add(Calendar.DATE, (2));
                            break;
                        case 3:
                            hijriDate.add(Calendar.DATE, (-1));
                            break;
                        case 4:
                            hijriDate.add(Calendar.DATE, (-2));
                            break;
                    }
                    // The Gregorian part comes from mCurrentDate, so the Hijri offset only changes
                    // the Hijri half of the date line.
                    Date date = new Date(mCurrentDate.getTimeInMillis());


                    DateFormat dateFormat2 = new SimpleDateFormat("dd MMMM yyyy", new Locale("ar", "LB"));
                    dateFormat2.setTimeZone(TimeZone.getTimeZone("Asia/Beirut"));
                    SimpleDateFormat dateFormat1 = new SimpleDateFormat("MMMM", new Locale("ar", "LB"));
                    // Day and year use English digits, while the month uses its Arabic name from
                    // the ar-LB locale.
                    SimpleDateFormat dateFormat3 = new SimpleDateFormat("dd", Locale.ENGLISH);
                    SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", new Locale("en"));

                    dateFormat3.setTimeZone(TimeZone.getTimeZone("Asia/Beirut"));

                    dateFormat1.setTimeZone(TimeZone.getTimeZone("Asia/Beirut"));
                    yearFormat.setTimeZone(TimeZone.getTimeZone("Asia/Beirut"));

                    String month =dateFormat1.format(date);
                    String day =dateFormat3.format(date);
                    String year =yearFormat.format(date);


                    Log.e("dateN", "getDate1: " + mCurrentDate.getTimeInMillis());
                    Log.e("service1", "onResponse1110: " + response.body().getData().getTimings().getFajr());
                    //Save prayertimes
                    SharedPreferences.Editor editor = c.getSharedPreferences("stickprayertimes", Context.MODE_PRIVATE).edit();
                    // Each saved value is the raw API timing passed through utils.convertDate with
                    // that prayer's offset. The list below computes the same values again.
                    editor.putString("fajr", utils.convertDate(response.body().getData().getTimings().getFajr(), fajrDiff));
                    editor.putString("duhur", utils.convertDate(response.body().getData().getTimings().getDhuhr(), duhurdiff));
                    editor.putString("sunrise", utils.convertDate(response.body().getData().getTimings().getSunrise(), sunrisediff));
                    editor.putString("maghrib", utils.convertDate(response.body().getData().getTimings().getMaghrib(), maghribdif));
                    editor.putString("imsek", utils.convertDate(response.body().getData().getTimings().getImsak(), imsekdif));
                    editor.putString("midnight", utils.convertDate(response.body().getData().getTimings().getMidnight(), midnightdif));


                    // Reads day, Arabic month name and year from the Umm al-Qura calendar, after
                    // any offset shift.
                    String hijriText = hijriDate.get(Calendar.DAY_OF_MONTH) + " " + hijriDate.getDisplayName(Calendar.MONTH, Calendar.LONG, new Locale("ar")) + " " + hijriDate.get(Calendar.YEAR);
                    editor.putString("today", hijriText + " - " + day + " "+month+" "+ year); // hijri date after calculation
                    editor.apply();

                    // These indices are the contract updateWidget reads: 0 fajr, 1 dhuhr, 2
                    // sunrise, 3 maghrib, 4 imsak, 5 midnight, 6 date line.
                    configurationsList.add(0, utils.convertDate(response.body().getData().getTimings().getFajr(), fajrDiff));
                    configurationsList.add(1, utils.convertDate(response.body().getData().getTimings().getDhuhr(), duhurdiff));
                    configurationsList.add(2, utils.convertDate(response.body().getData().getTimings().getSunrise(), sunrisediff));
                    configurationsList.add(3, utils.convertDate(response.body().getData().getTimings().getMaghrib(), maghribdif));
                    configurationsList.add(4, utils.convertDate(response.body().getData().getTimings().getImsak(), imsekdif));
                    configurationsList.add(5, utils.convertDate(response.body().getData().getTimings().getMidnight(), midnightdif));
                    configurationsList.add(6, hijriText + " - " + day+ " "+month +" "+year); // hijri date after calculation
                    Log.e("000service1", "onResponse113: " + configurationsList.get(0));
                    // Runs only after the preferences have been queued for saving, so the saved
                    // values and the widgets show the same data.
                    updateWidget(getApplicationContext(), configurationsList);
                }

            }

            @Override
            public void onFailure(Call<timingsModel> call, Throwable t) {
                // A failed request is only logged. No retry is scheduled from here, and the
                // widgets keep their last content.
                Log.e("000service1", "onResponse111: " + t.getMessage());
            }
        });
    }


}
