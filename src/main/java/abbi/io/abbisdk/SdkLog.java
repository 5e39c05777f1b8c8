package abbi.io.abbisdk;

/**
 * The log under the name the server callbacks and the sampler use; it writes through Logger.
 */
public class SdkLog {

    public static void log(String message, String tag, int level) {
        Logger.log(message, tag, level);
    }

    public static void debug(String format, Object... args) {
        Logger.debug(format, args);
    }

    public static void info(String format, Object... args) {
        Logger.info(format, args);
    }

    public static void error(String format, Object... args) {
        Logger.error(format, args);
    }
}
