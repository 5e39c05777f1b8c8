/*
 * Static logging entry points for several levels; every method body is empty, so calls have no
 * effect.
 */
package co.alnoto.util;

public class Logger {

    public static void logError(String message) {
    }

    public static void logThrowable(Throwable t) {
    }

    public static void logDebug(String message) {
    }

    public static void logInfo(String message) {
    }

    public static void logIf(boolean condition, String message) {
    }
}
