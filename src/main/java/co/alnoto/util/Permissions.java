package co.alnoto.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

/**
 * Wrapper for checking and asking for permissions in a uniform fashion.
 */
public class Permissions {

    /**
     * These are shorthands for the manifest permission names passed to the methods below.
     */
    public static String readExternalStorage = android.Manifest.permission.READ_EXTERNAL_STORAGE;
    public static String writeExternalStorage = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
    public static String readCallLog = android.Manifest.permission.READ_CALL_LOG;
    public static String readSms = android.Manifest.permission.READ_SMS;
    public static String sendSms = android.Manifest.permission.SEND_SMS;


    /**
     * Returns true if the given permission is allowed
     */
    public static boolean isGranted(Context activity, String permission) {
        // Any Context works here, despite the parameter name.
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns true if all of the given permissions are allowed
     */
    public static boolean areGranted(Context activity, String[] permission) {
        // An empty array returns true. The loop stops at the first permission not granted.
        for (String s : permission) {
            if (ContextCompat.checkSelfPermission(activity, s) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks the user for permission, unless a rationale should be shown first
     */
    public static void requestPermission(Fragment fragment, String permission, int permissionId) {
        // When a rationale should be shown, nothing is requested and no system dialog appears. The
        // caller must explain, then ask again. The result arrives in the fragment's
        // onRequestPermissionsResult with permissionId.
        if (!fragment.shouldShowRequestPermissionRationale(permission)) {
            fragment.requestPermissions(new String[]{permission}, permissionId);
        }
    }
}
