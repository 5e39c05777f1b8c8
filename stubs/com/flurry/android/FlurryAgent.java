// Stand-in for the Flurry analytics SDK, which no registry serves: it keeps the calls the app makes and sends nothing.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {
    private static boolean logEnabled;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void init(Context context, String apiKey) {
        if (logEnabled) Log.d("FlurryAgent", "init " + apiKey);
    }

    public static void logEvent(String event) {
        if (logEnabled) Log.d("FlurryAgent", "event " + event);
    }
}
