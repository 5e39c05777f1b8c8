package abbi.io.abbisdk;

import android.content.Context;

/**
 * The application context the SDK runs in, as ABBI holds it.
 */
public class AppContext {

    public static Context getContext() {
        return ABBI.getApp();
    }
}
