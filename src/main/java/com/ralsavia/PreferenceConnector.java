/*
 * Every read and write goes to the private file "com.normero.preferences". All callers and tests
 * therefore share one key space, with keys such as "walletpoin", "walletid" and
 * "country_detected".
 */
package com.ralsavia;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's settings, all kept in one SharedPreferences file.
 */
public class PreferenceConnector {

    private static final String PREF_NAME = "com.normero.preferences";

    private static SharedPreferences getPreferences(Context ctx) {
        // MODE_PRIVATE limits the file to this app's own user id.
        return ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String readString(Context ctx, String key, String defValue) {
        return getPreferences(ctx).getString(key, defValue);
    }

    public static void writeString(Context ctx, String key, String value) {
        // apply() updates the in-memory map at once and writes to disk later, so a read right
        // after sees the value; the tests rely on this when they write and then launch.
        getPreferences(ctx).edit().putString(key, value).apply();
    }

    public static int readInteger(Context ctx, String key, int defValue) {
        // A key stored with another type makes getInt throw ClassCastException rather than return
        // the default.
        return getPreferences(ctx).getInt(key, defValue);
    }

    public static void writeInteger(Context ctx, String key, int value) {
        getPreferences(ctx).edit().putInt(key, value).apply();
    }
}
