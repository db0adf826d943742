/*
 * Turns a refresh broadcast into a one-off WidgetUpdateWorker job queued with WorkManager.
 */
package com.alsaro.ihtadayt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

/**
 * The widget's refresh icon: fetches today's times again and redraws myWidget (WidgetUpdateWorker).
 */
public class WidgetUpdateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only this exact action string starts work, and anything else returns.
        if (!"com.yourpackage.WIDGET_REFRESH".equals(intent.getAction())) return;
        // The network constraint makes WorkManager hold the job until a connection exists, instead
        // of running it offline.
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(WidgetUpdateWorker.class)
                .setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .build();
        // Each broadcast queues a new, unnamed request, so repeated taps can queue several runs.
        WorkManager.getInstance(context).enqueue(request);
    }
}
