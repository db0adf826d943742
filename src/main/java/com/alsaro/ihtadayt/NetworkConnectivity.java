/*
 * Reports whether the device has a connected active network. It returns false when either the
 * connectivity service or the active network is missing, so callers get no null to handle.
 */
package com.alsaro.ihtadayt;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkConnectivity {

    /** True when the active network is connected. */
    public static boolean isNetworkStatusAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
