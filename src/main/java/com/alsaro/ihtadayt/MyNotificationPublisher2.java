/*
 * Builds and posts the sticky prayer-times notification each time its broadcast arrives, or
 * removes it when the switch is off. The times come from the "stickprayertimes" preferences, so
 * the notification shows whatever was last saved there; this receiver computes nothing itself.
 * Every post uses the same id, so it replaces the earlier notification instead of adding another.
 */
package com.alsaro.ihtadayt;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * The sticky notification (id 7) with today's prayer times from "stickprayertimes". MainActivity2
 * fires it every 3 hours while the "azanmode4" switch is on; AboutUs cancels id 7 when it is off.
 */
public class MyNotificationPublisher2 extends BroadcastReceiver {

    public static final int NOTIFICATION_ID = 7;
    public static final String CHANNEL_ID = "120003";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Checked first so that a repeating alarm still firing after the switch was turned off
        // removes the notification instead of posting it.
        if (!AboutUs.getAlarmStatus("azanmode4", context)) {
            notificationManager.cancel(NOTIFICATION_ID);
            return;
        }
        SharedPreferences p = context.getSharedPreferences("stickprayertimes", Context.MODE_PRIVATE);
        // Any missing key shows "--", so even with nothing saved the text is a complete two-line
        // layout.
        String times = "الإمساك " + p.getString("imsek", "--") + "   الفجر " + p.getString("fajr", "--")
                + "   الشروق " + p.getString("sunrise", "--") + "\nالظهر " + p.getString("duhur", "--")
                + "   المغرب " + p.getString("maghrib", "--") + "   منتصف الليل " + p.getString("midnight", "--");

        // Channels exist only from Android 8. Creating an existing channel id again keeps the
        // user's settings for that channel, so this can run on every broadcast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "مواقيت الصلاة الثابتة", NotificationManager.IMPORTANCE_LOW);
            channel.setDescription("مواقيت الصلاة اليومية");
            // No sound, since the notification is posted again every 3 hours.
            channel.setSound(null, null);
            notificationManager.createNotificationChannel(channel);
        }

        Intent open = new Intent(context, MainActivity2.class);
        // CLEAR_TASK together with NEW_TASK opens MainActivity2 as the only activity of its task.
        open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Request code 7, the same as the notification id, keeps this PendingIntent apart from
        // others aimed at MainActivity2 that use other codes.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, open,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);

        // The title falls back to the app name when no "today" text was saved.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.notifications_icon)
                .setContentTitle(p.getString("today", context.getString(R.string.app_name)))
                .setContentText(times)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(times))
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setShowWhen(false)
                .setPriority(NotificationCompat.PRIORITY_LOW);
        // Ongoing stops the user from swiping the notification away; OnlyAlertOnce keeps later
        // reposts under this same id silent.
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }
}
