/*
 * startForeground comes first, so the service is in the foreground before it does any other work.
 * The alarm step is skipped entirely when the "azanmode4" switch is off, so in that case this
 * service sets no alarm. The notification is then removed and the service stops itself in the same
 * call.
 */
package com.alsaro.ihtadayt;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

/**
 * Started by RingAlarm after boot. RingAlarm itself re-arms its 3-hour cycle and the prayer
 * alarms; this re-arms the sticky-notification alarm (MyNotificationPublisher2, request code 7,
 * as MainActivity2.scheduleNotification sets it) and stops.
 */
public class MyService extends Service {

    private static final String CHANNEL_ID = "120004";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Needed on Android 8 and later before a notification can use CHANNEL_ID.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "تحديث المواقيت", NotificationManager.IMPORTANCE_LOW);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
        // Id 10 differs from the sticky notification's id 7, so this short-lived notice never
        // replaces it.
        startForeground(10, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.notifications_icon)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("تحديث مواقيت الصلاة")
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .build());

        if (AboutUs.getAlarmStatus("azanmode4", this)) {
            // Below Android 12 FLAG_UPDATE_CURRENT is used; from Android 12 on FLAG_IMMUTABLE is
            // used, since that version needs an explicit mutability flag.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 7, new Intent(this, MyNotificationPublisher2.class),
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            // A start time of 0 is already in the past, so the first broadcast comes as soon as
            // the system allows. The interval is 3*60*60*1000 = 10,800,000 ms, and because the
            // alarm is inexact the system may shift deliveries.
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, 0, 3 * 60 * 60 * 1000, pendingIntent);
        }

        // stopForeground(true) also removes notification 10 before the service stops.
        stopForeground(true);
        stopSelf();
        // START_NOT_STICKY means the system does not restart the service if its process is killed.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is used only in its started form.
        return null;
    }
}
