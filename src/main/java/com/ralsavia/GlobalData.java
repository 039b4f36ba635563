/*
 * Context-bound wrapper over com.Utils.Utils for the connectivity check, plus a static toast
 * helper that takes its arguments in the reverse order.
 */
package com.ralsavia;

import android.content.Context;

import com.Utils.Utils;

public class GlobalData {

    private final Context context;

    public GlobalData(Context context) {
        this.context = context;
    }

    public boolean isConnectingToInternet() {
        return Utils.isOnline(context);
    }

    public static void showToast(String msg, Context ctx) {
        Utils.ShowToast(ctx, msg);
    }
}
