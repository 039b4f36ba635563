/*
 * Static helpers shared by the app: verbose logging under one fixed tag, a connectivity check and
 * a long toast.
 */
package com.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

public class Utils {

    /**
     * TopOffersFragmentTest reads logs under this tag through ShadowLog, so renaming it breaks
     * those assertions.
     */
    private static final String TAG = "CashDollar";

    public static void logVerbose(String msg) {
        logVerbose(TAG, msg);
    }

    public static void logVerbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    /**
     * True when the device has a connected network.
     */
    public static boolean isOnline(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active network the info is null and counts as offline, and a network that exists
        // but isn't connected is also false.
        return info != null && info.isConnected();
    }

    public static void ShowToast(Context ctx, String msg) {
        Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
    }
}
