/*
 * Static helpers for reading this app's package metadata and version and for making uppercase MD5
 * hex digests. Metadata values always come back as strings through JsonHelper.toStringValue, and
 * getMetaBoolean reads its flags from that string form.
 */
package com.net.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class AppUtil {
    @SuppressLint("DefaultLocale")
    public static String md5(String text) {
        MessageDigest md = null;

        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            LogUtil.logException(e);
        }

        // The bytes come from the platform's default charset, so the same text can hash
        // differently if the charset differs.
        md.update(text.getBytes());
        byte[] digest = md.digest();

        String result = new String();
        for (int i = 0; i < digest.length; ++i) {
            // Masking with 0xff turns a negative byte into 0 to 255, and values up to 15 get a
            // leading zero so each byte is two hex digits, so byte 0x0a becomes "0A" after
            // uppercasing.
            int value = digest[i] & 0xff;
            if (value <= 0x0f)
                result += "0";

            result += Integer.toHexString(value);
        }

        return result.toUpperCase();
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Any failure returns the default unchanged, including a missing package or an app with no
     * meta-data at all, where the bundle is null and containsKey throws.
     */
    public static String getMetaData(Context context, String key, String defaultValue) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                PackageManager.GET_META_DATA);
            Bundle bundle = info.metaData;

            if (bundle.containsKey(key)) {
                Object obj = bundle.get(key);
                // A manifest value such as true or 5 comes back as the text "true" or "5".
                defaultValue = JsonHelper.toStringValue(obj);
            }
        } catch (Exception ex) {}

        return defaultValue;
    }

    public static boolean getMetaBoolean(Context context, String key, boolean defaultValue) {
        Boolean result = null;
        Object value = getMetaData(context, key, null);

        if (value != null) {
            if (value instanceof Boolean) {
                result = (Boolean) value;
            } else if (value instanceof CharSequence) {
                // Accepts true, false, 1 and 0 in any case; any other text, or a missing key,
                // falls back to defaultValue.
                String text = value.toString();
                if ("true".equalsIgnoreCase(text))
                    result = true;
                else if ("false".equalsIgnoreCase(text))
                    result = false;
                else if ("1".equalsIgnoreCase(text))
                    result = true;
                else if ("0".equalsIgnoreCase(text))
                    result = false;
            } else if (value instanceof Number) {
                result = ((Number) value).intValue() != 0;
            }
        }

        return result != null ? result : defaultValue;
    }

    public static String getVersionName(Context context) {
        PackageManager manager = context.getPackageManager();
        // "0" is returned only when the package lookup fails.
        String versionName = "0";

        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.logException(e);
        }

        return versionName;
    }
}
