/*
 * When the phone is unlocked, finds every placed myWidget2 instance and has myWidget2 redraw each
 * one by its id.
 */
package com.alsaro.ihtadayt;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by myWidget2 for ACTION_USER_PRESENT: redraws every myWidget2 when the phone is unlocked.
 */
public class ScreenUnlockReceiver extends BroadcastReceiver {

    public ScreenUnlockReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action returns at once, so stray broadcasts cause no widget work.
        if (!Intent.ACTION_USER_PRESENT.equals(intent.getAction())) return;
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // With no widget placed the array is empty and the loop does nothing.
        int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context, myWidget2.class));
        for (int id : ids) {
            myWidget2.updateAppWidget(context, appWidgetManager, id);
        }
    }
}
