// Stand-in for the AppsFlyer install-tracking SDK (called by the app under its shrunk name c), which no registry
// serves: it takes the developer key and the start report, and sends nothing.
package com.appsflyer;

import android.content.Context;

public final class c {
    /** Sets the developer key that tracking would be sent under. */
    public static void b(String devKey) {
    }

    /** Reports the app's start to the tracker; without the SDK there is nowhere to send it. */
    public static void a(Context context) {
    }
}
