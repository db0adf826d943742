/*
 * Handles a scheduled broadcast by queuing a widget refresh and posting the Notification carried
 * in the intent. The static strings are the extra keys a sender must use for the notification, for
 * its id and for an optional id to cancel first.
 */
package com.alsaro.ihtadayt;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

public class MyNotificationPublisher extends BroadcastReceiver {

    public static String NOTIFICATION = "notifications";
    public static String NOTIFICATION_ID = "notification-ids";
    public static String previousID= "previousID";



    @Override
    public void onReceive(Context context, Intent intent) {

        OneTimeWorkRequest widgetUpdateRequest = new OneTimeWorkRequest.Builder(WidgetWorker.class)
                .setConstraints(
                        new Constraints.Builder()
                                .setRequiredNetworkType(NetworkType.CONNECTED)
                                .build()
                )
                .build();
        // REPLACE cancels any pending WidgetUpdateWork, so repeated broadcasts keep only the
        // newest request, which waits for a network connection.
        WorkManager.getInstance(context).enqueueUniqueWork("WidgetUpdateWork", ExistingWorkPolicy.REPLACE, widgetUpdateRequest);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = intent.getParcelableExtra(NOTIFICATION);
        int id = intent.getIntExtra(NOTIFICATION_ID, 0);
        // Cancelling the previous id first leaves only the new notification showing. If the id
        // extra is missing, the notification is posted under 0.
        if (intent.hasExtra(previousID)) {
            int prev = intent.getIntExtra(previousID, 0);
            notificationManager.cancel(prev);

        }
        notificationManager.notify(id, notification);
    }

}
