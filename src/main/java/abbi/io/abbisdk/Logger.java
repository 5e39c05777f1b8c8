package abbi.io.abbisdk;

import android.util.Log;

/**
 * The SDK's log: formats its messages and writes them to the Android log under one tag, or under
 * the tag the caller names.
 */
public class Logger {
    private static final String TAG = "ABBI";

    /**
     * Formats with String.format. Arguments the format doesn't use are ignored, so a second String
     * naming the calling class is harmless; a message that doesn't format is logged as it is.
     */
    private static String format(String format, Object... args) {
        if (format == null || args == null || args.length == 0) {
            return String.valueOf(format);
        }
        try {
            return String.format(format, args);
        } catch (Exception e) {
            return format;
        }
    }

    public static void log(String message, String tag, int level) {
        Log.println(level, tag, String.valueOf(message));
    }

    public static void log(String format, Object... args) {
        Log.d(TAG, format(format, args));
    }

    public static void log(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }

    public static void logError(String message, String tag) {
        log(message, tag, Log.ERROR);
    }

    public static void logException(Throwable throwable) {
        log(throwable);
    }

    public static void logFormat(String format, Object... args) {
        log(format, args);
    }

    public static void verbose(String format, Object... args) {
        Log.v(TAG, format(format, args));
    }

    public static void debug(String format, Object... args) {
        Log.d(TAG, format(format, args));
    }

    public static void info(String format, Object... args) {
        Log.i(TAG, format(format, args));
    }

    public static void warn(String format, Object... args) {
        Log.w(TAG, format(format, args));
    }

    public static void warning(String format, Object... args) {
        warn(format, args);
    }

    public static void error(String format, Object... args) {
        Log.e(TAG, format(format, args));
    }
}
