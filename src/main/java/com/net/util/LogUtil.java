/*
 * Writes debug lines and throwables, with their stack traces, to Android's log under one shared
 * tag.
 */
package com.net.util;

import android.util.Log;

public final class LogUtil {
    private static final String TAG = "NetUtil";

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void logException(Throwable e) {
        Log.e(TAG, e.toString(), e);
    }
}
