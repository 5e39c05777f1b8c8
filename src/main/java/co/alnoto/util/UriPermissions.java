package co.alnoto.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import co.alnoto.prefs.AppPrefs;

/**
 * Keeps the permissions a user granted to a URI, so that they persist between restarts.
 */
public class UriPermissions {

    /**
     * Stores the granted URI and persists its read/write permission
     */
    public static final void persistUriPermission(Activity activity, Intent resultData) {
        Uri uri = resultData.getData();
        // The URI is saved before the version check, so it is saved on every API level.
        AppPrefs.getInstance().setSafExtSdcardUri(uri);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Only the read and write grant bits are kept, because takePersistableUriPermission
            // accepts just those flags.
            final int takeFlags = resultData.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            //keep the granted permission after the app restarts
            activity.getContentResolver().takePersistableUriPermission(uri, takeFlags);
        }
    }

}
