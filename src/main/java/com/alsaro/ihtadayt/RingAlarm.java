/*
 * Acts as a broadcast receiver that, each time it fires, queues a network-bound widget refresh,
 * re-arms itself three hours ahead, starts MyService after boot, then fetches today's prayer
 * timings over Retrofit. Each timing from the response is passed with a user-saved minute value
 * through utils.convertDate. The result is stored as a string in the "stickprayertimes"
 * preferences and turned into Asia/Beirut epoch milliseconds. Each time still in the future is
 * scheduled as an alarm-clock broadcast to MyNotificationPublisher carrying a prebuilt
 * notification. Fixed request codes 1 to 6 make a later run overwrite, not duplicate, the pending
 * alarm for each prayer slot.
 */
package com.alsaro.ihtadayt;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;
import com.alsaro.ihtadayt.Model.timeDiff;
import com.alsaro.ihtadayt.Model.timingsModel;
import com.alsaro.ihtadayt.Util.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RingAlarm extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {



        // The request runs only once a network connection is available, so a fire while offline
        // defers the widget refresh rather than dropping it.
        OneTimeWorkRequest mWorkRequest = new OneTimeWorkRequest.Builder(WidgetWorker.class)
                .setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .build();


        // REPLACE under the fixed unique name cancels any still-pending earlier request, so
        // frequent fires leave at most one queued widget update.
        WorkManager.getInstance(context).enqueueUniqueWork("WidgetUpdateWork",
                ExistingWorkPolicy.REPLACE, mWorkRequest);


        // Re-arming happens on every receipt, boot included, before anything that can fail. The
        // one-shot alarm therefore keeps chaining itself every three hours.
        repeatingAlarm(context);



        // Alarm broadcasts built in repeatingAlarm carry no action, so only the boot broadcast
        // reaches the service start. The null checks keep an action-less intent from throwing
        // here.
        if ((intent!=null && intent.getAction()!=null) && intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {

            Intent serviceIntent = new Intent(context, MyService.class);

            // From Android O, background apps cannot start plain services, and a service started
            // this way must promote itself to the foreground shortly after starting.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(serviceIntent);
            } else {
                context.startService(serviceIntent);
            }
        }

        // The fetch is asynchronous, so onReceive returns before the timings arrive and the
        // callback runs later on Retrofit's callback thread.
        getToday(context);

    }


    /**
     * Tag for the shared wake lock; being class-based, it is identical on every call.
     */
    private static final String NAME = RingAlarm.class.getName() + ".Lock";
    private static volatile PowerManager.WakeLock lockStatic = null;
    /**
     * Lazily creates one wake lock per process; the synchronized modifier stops two first callers
     * from each creating their own. With reference counting on, every acquire needs a matching
     * release unless its timeout expires first.
     */
    synchronized private static PowerManager.WakeLock getLock(Context context) {
        if (lockStatic == null) {
            PowerManager mgr = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
            lockStatic = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, NAME);
            lockStatic.setReferenceCounted(true);
        }
        return(lockStatic);
    }

    public static void startWIS(Context context, Intent i) {

        // The lock is acquired on the application context with a 600000 ms (10 minute) timeout,
        // after which it releases itself even if nothing releases it explicitly.
        getLock(context.getApplicationContext()).acquire(600000);
            context.startService(i);

    }





    /**
     * Builds the Hijri and Gregorian date labels, requests the day's timings and, on success,
     * stores them and schedules their notifications.
     */
    private void getToday(Context mContext) {
        Date date2 = new Date();
        Calendar cal = Calendar.getInstance();
        // user-selected hijri day offset
        int hijriOffset = Integer.parseInt(AboutUs.loadString(mContext, "hijri", "0"));
        UmmalquraCalendar uc = new UmmalquraCalendar();
        // Setting 1 adds one day, 2 adds two, 3 subtracts one, 4 subtracts two; any other value
        // falls through and keeps the unadjusted calendar created above.
        switch (hijriOffset){
            case 0 :
                uc = new UmmalquraCalendar();
                break;

            case  1 :
                uc = new UmmalquraCalendar();
                uc.add(Calendar.DATE, 1);
                break;

            case 2 :
                uc = new UmmalquraCalendar();
                uc.add(Calendar.DATE, 2);
                break;

            case 3 :
                uc = new UmmalquraCalendar();
                uc.add(Calendar.DATE, -1);
                break;

            case  4 :
                uc = new UmmalquraCalendar();
                uc.add(Calendar.DATE, -2);
                break;

        }
        // Gives the Hijri day number, the Arabic long month name and the Hijri year, separated by
        // spaces.
        String today = uc.get(Calendar.DATE) + " "+ uc.getDisplayName(Calendar.MONTH, Calendar.LONG, new Locale("ar")) + " " +uc.get(Calendar.YEAR);

        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Beirut"));
        // The Gregorian date is taken in Beirut time regardless of the device zone and becomes the
        // path segment of the request.
        String date = simpleDateFormat.format(cal.getTime());

        RestManager manager = new RestManager();
        // Location and calculation settings are fixed in the query string; only the leading date
        // changes between calls.
        String urlFinal = date+"?address=lebanon&method=2&methodSettings=15.75,4.8,15.3&tune=-5,-4,1,2,0,22,21,2,-6&iso8601=true&midnightMode=1";


        Call<timingsModel> timingCall = manager.getNewsService(mContext, mContext.getString(R.string.url_main_2)).timingsByAddress(urlFinal);
        timingCall.enqueue(new Callback<timingsModel>() {
            @Override
            public void onResponse(Call<timingsModel> call, Response<timingsModel> response) {
                Log.e("service1", "onResponse111: "+call.request().url());
                timingsModel timings = response.body();

                // A null body, as with an unsuccessful HTTP response, skips storing and scheduling
                // entirely. The previous stored values and alarms stay as they were until the next
                // three-hourly fire.
                if (response.body() != null) {

                    ArrayList<timeDiff> diffList = new ArrayList<>();
                    // Only the first saved entry is used; if loadDiff returns null or an empty
                    // list, every value stays 0.
                    diffList = utils.loadDiff(mContext, "timeDiff");

                    int Nfajr=0, Nsunrise=0,Nduhur=0,Nmaghrib=0,Nimsek=0,Nmidnight=0;
                    if (diffList!=null && diffList.size()!=0) {
                        Nfajr = diffList.get(0).getNfajr();
                        Nduhur = diffList.get(0).getNduhur();
                        Nsunrise = diffList.get(0).getNsunrise();
                        Nmaghrib = diffList.get(0).getNmaghrib();
                        Nimsek = diffList.get(0).getNimsek();
                        Nmidnight = diffList.get(0).getNmidnight();
                    }

                    // cal was captured when getToday started, so the Gregorian label reflects the
                    // request time, not the moment the response arrived.
                    Date date = new Date(cal.getTimeInMillis());
                    // The month name is rendered in Arabic for Lebanon, while day and year use
                    // English digits.
                    SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM", new Locale("ar","LB"));
                    SimpleDateFormat dayFormat = new SimpleDateFormat("dd", Locale.ENGLISH);
                    SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", new Locale("en"));

                    TimeZone timezone = TimeZone.getTimeZone("Asia/Beirut");
                    monthFormat.setTimeZone(timezone);
                    dayFormat.setTimeZone(timezone);
                    yearFormat.setTimeZone(timezone);

                    final String month = monthFormat.format(date);
                    final String day = dayFormat.format(date);
                    final String year = yearFormat.format(date);
                    Log.e("dateN", "getDate2: "+ cal.getTimeInMillis());

                    SharedPreferences mSharedPreferences = mContext.getSharedPreferences("stickprayertimes", Context.MODE_PRIVATE);
                    SharedPreferences.Editor mEditor = mSharedPreferences.edit();

                    mEditor.putString("fajr", utils.convertDate(response.body().getData().getTimings().getFajr(), Nfajr));
                    mEditor.putString("duhur", utils.convertDate(response.body().getData().getTimings().getDhuhr(),Nduhur));
                    mEditor.putString("sunrise", utils.convertDate(response.body().getData().getTimings().getSunrise(),Nsunrise));
                    mEditor.putString("maghrib", utils.convertDate(response.body().getData().getTimings().getMaghrib(),Nmaghrib));
                    mEditor.putString("imsek", utils.convertDate(response.body().getData().getTimings().getImsak(),Nimsek));
                    mEditor.putString("midnight", utils.convertDate(response.body().getData().getTimings().getMidnight(),Nmidnight));
                    // Combines the Hijri label from getToday with the Gregorian day, month and
                    // year, joined by " - ".
                    mEditor.putString("today", today+" - "+day + " " + month + " " + year);
                    // apply writes asynchronously, so readers in this process see the new values
                    // at once while the disk write finishes later.
                    mEditor.apply();


                    // Argument order must match updateLabel's parameters: imsek, fajr, sunrise,
                    // duhur, maghrib, midnight. Each call passes the current time in seconds,
                    // which getTimeInMillis multiplies back by 1000 to pick today's date.
                    updateLabel(mContext,
                            getTimeInMillis( utils.convertDate(response.body().getData().getTimings().getImsak(),Nimsek), System.currentTimeMillis()/1000),
                            getTimeInMillis(utils.convertDate(response.body().getData().getTimings().getFajr(),Nfajr), System.currentTimeMillis()/1000),
                            getTimeInMillis(utils.convertDate(response.body().getData().getTimings().getSunrise(),Nsunrise), System.currentTimeMillis()/1000),
                            getTimeInMillis(utils.convertDate(response.body().getData().getTimings().getDhuhr(),Nduhur), System.currentTimeMillis()/1000),
                            getTimeInMillis(utils.convertDate(response.body().getData().getTimings().getMaghrib(),Nmaghrib), System.currentTimeMillis()/1000),
                            getTimeInMillis(utils.convertDate(response.body().getData().getTimings().getMidnight(),Nmidnight), System.currentTimeMillis()/1000));

                }

            }

            @Override
            public void onFailure(Call<timingsModel> call, Throwable t) {
                // A failed call is only logged; the next attempt comes from the next three-hourly
                // alarm.
                Log.e("testurl2", "onResponse111: "+call.request().url());

            }
        });
    }




    /**
     * Schedules one notification per time that is strictly later than now. Times equal to or
     * before now, including a zero returned on parse failure, are skipped.
     */
    private void updateLabel(Context context, long imsek, long fajr, long sunrise, long duhur, long maghrib, long midnight) {
        Date date2 = new Date();
        Date imsekDate = new Date(imsek);
        Date fajrDate = new Date(fajr);
        Date duhurDate = new Date(duhur);
        Date sunriseDate = new Date(sunrise);
        Date maghribDate = new Date(maghrib);
        Date midnightDate = new Date(midnight);
        // Imsek, sunrise and midnight always pass false, so they use the silent channel; fajr,
        // duhur and maghrib read their azanmode1 to azanmode3 settings.
        if (imsekDate.after(date2)) {
            Notification notification = getNotification(context, "الامساك", context.getResources().getString(R.string.Azan_imsekText), imsek,false);
            // The numbers 1 to 6 serve as both the notification id and the PendingIntent request
            // code, keeping each prayer's alarm separate.
            scheduleNotification(context,notification,imsek, 1);
        }
        if (fajrDate.after(date2)) {
            Notification notification = getNotification(context, "الفجر", context.getResources().getString(R.string.Azan_FajrText), fajr,AboutUs.getAlarmStatus("azanmode1",context));
            scheduleNotification(context,notification,fajr, 2);
        }
        if (sunriseDate.after(date2)) {
            Notification notification = getNotification(context, "الشروق", context.getResources().getString(R.string.Azan_sunriseText), sunrise,false);
            scheduleNotification(context,notification,sunrise, 3);
        }
        if (duhurDate.after(date2)) {
            Notification notification = getNotification(context, "الضهر", context.getResources().getString(R.string.Azan_DuhrText), duhur,AboutUs.getAlarmStatus("azanmode2",context));
            scheduleNotification(context,notification,duhur,4);
        }
        if (maghribDate.after(date2)) {
            Notification notification = getNotification(context, "المغرب", context.getResources().getString(R.string.Azan_maghribText), maghrib,AboutUs.getAlarmStatus("azanmode3",context));
            scheduleNotification(context,notification,maghrib,5);
        }
        if (midnightDate.after(date2)) {
            Notification notification = getNotification(context, "منتصف الليل", context.getResources().getString(R.string.Azan_midNightText), midnight,false);
            scheduleNotification(context,notification,midnight,6);
        }

    }

    /**
     * setExactAndAllowWhileIdle fires once only; repetition comes from onReceive calling this
     * method again each time it runs.
     */
    private void repeatingAlarm(Context context){
        Calendar cal = Calendar.getInstance();
        Intent intent = new Intent(context,RingAlarm.class);
        PendingIntent alarmIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Request code 8 keeps this self-alarm apart from the notification alarms using 1 to
            // 6. The intent has no extras, so reusing an existing PendingIntent without an update
            // flag is harmless.
            alarmIntent = PendingIntent.getBroadcast(context, 8, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            alarmIntent = PendingIntent.getBroadcast(context, 8, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // run this receiver again in three hours
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis()+(60*180*1000), alarmIntent);
    }


    /**
     * Wraps the notification and its id in a broadcast to MyNotificationPublisher and sets an
     * exact alarm for the given epoch milliseconds.
     */
    private void scheduleNotification(Context context, Notification notification,long time, int i) {
        Date date2 = new Date(time);
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
        TimeZone timezone = TimeZone.getTimeZone("Asia/Beirut");
        simpleDateFormat.setTimeZone(timezone);
        Log.e("service1", "onResponse111: "+simpleDateFormat.format(date2)+" / "+i);
        Intent notificationIntent = new Intent(context, MyNotificationPublisher.class);
        notificationIntent.putExtra(MyNotificationPublisher.NOTIFICATION_ID, i);
        // The whole Notification travels as a parcelable extra, so it is fully built before the
        // alarm is set.
        notificationIntent.putExtra(MyNotificationPublisher.NOTIFICATION, notification);

        PendingIntent alarmIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            //create a broadcast pending intent,send the intent we created earlier as extra
            alarmIntent = PendingIntent.getBroadcast(context, i, notificationIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            //create a broadcast pending intent,send the intent we created earlier as extra
            alarmIntent = PendingIntent.getBroadcast(context, i, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // An alarm clock fires exactly even in idle mode; the same broadcast intent doubles as
            // the show intent the system uses for the alarm's display.
            alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(time,alarmIntent),alarmIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, alarmIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, time, alarmIntent);
        }
    }

    /**
     * A channel's sound cannot be changed once it exists, so sound on or off is expressed by
     * choosing between these two fixed ids.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "120001";
    public static final String NOTIFICATION_CHANNEL_NO_ID = "120002";

    private static final String default_notification_channel_id = NOTIFICATION_CHANNEL_ID ;
    private Notification getNotification(Context context, String title, String content, long time, boolean status) {
        Date date2 = new Date(time);
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
        TimeZone timezone = TimeZone.getTimeZone("Asia/Beirut");
        simpleDateFormat.setTimeZone(timezone);
        String stringText = simpleDateFormat.format(date2);



        // Points to the bundled raw azan resource through an android.resource URI built from the
        // package name.
        Uri soundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getApplicationContext().getPackageName() + "/" + R.raw.azan) ;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channel_id = NOTIFICATION_CHANNEL_ID;
            if(!status){
                channel_id = NOTIFICATION_CHANNEL_NO_ID;
            }
            CharSequence channel_name = "مواقيت الصلاة";
            int importance = NotificationManager.IMPORTANCE_HIGH;

            // Creating a channel that already exists leaves its sound and importance as first
            // registered, so only the first creation of each id decides them.
            NotificationChannel notificationChannel = new NotificationChannel(channel_id, channel_name, importance);
            notificationChannel.setDescription("مواقيت الصلاة اليومية");

            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();

            if (status) {
                notificationChannel.setSound(soundUri,audioAttributes);
            } else {
                notificationChannel.setSound(null, null);
            }

            NotificationManager notificationManager = (NotificationManager) context.getApplicationContext().getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(notificationChannel);


        }


        // Tapping a notification opens MainActivity2 in a fresh task, clearing any existing one.
        Intent intent = new Intent(context, MainActivity2.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);


        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // All notifications share request code 0 with the same intent, so they reuse a single
            // content PendingIntent.
            pendingIntent = PendingIntent.getActivity(context, 0,
                    intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(context, 0,
                    intent, 0);
        }

        // Before Android O the channel id is ignored and the sound comes from the builder settings
        // below instead.
        NotificationCompat.Builder builder =new NotificationCompat.Builder(context, status ? NOTIFICATION_CHANNEL_ID : NOTIFICATION_CHANNEL_NO_ID);
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setWhen(time);
        builder.setSmallIcon(R.drawable.notifications_icon);
        builder.setAutoCancel(true);
        builder.setContentIntent(pendingIntent);
        builder.setDefaults(Notification.DEFAULT_ALL);
        if (!status){ builder.setSound(null,0);}
        String channel_id1 = NOTIFICATION_CHANNEL_ID;
        if(!status){
            channel_id1 = NOTIFICATION_CHANNEL_NO_ID;
        }
        builder.setChannelId(channel_id1);


        return builder.build();
    }

    /**
     * Takes a time of day such as "04:35" and a moment in seconds, and returns that time on the
     * moment's calendar date in Beirut time, in milliseconds.
     */
    public static long getTimeInMillis(String day, long time) {
        Date date2 = new Date(time*1000);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date2);
        // Date fields come from the device's default zone but are parsed as Beirut time. Month is
        // 0-based, hence the +1, and fields are not zero-padded; lenient numeric parsing still
        // accepts "3" for MM.
        String date = cal.get(Calendar.YEAR)+"-"+(cal.get(Calendar.MONTH)+1)+"-"+ cal.get(Calendar.DATE)+" "+day;
        long timeInMilliseconds = 0;
        try {
            SimpleDateFormat mSDF = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
            TimeZone timezone = TimeZone.getTimeZone("Asia/Beirut");
            mSDF.setTimeZone(timezone);
            Date mDate = mSDF.parse(date);
            cal.setTime(mDate);
            timeInMilliseconds = cal.getTimeInMillis();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeInMilliseconds;
    }

    public void showToast(final Context context, final String msg) {
        // Posting to the main looper lets this be called from any thread, because a Toast must be
        // shown from a thread with a Looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {

                Toast.makeText(context,msg,Toast.LENGTH_LONG) .show();

            }
        });
    }
}
