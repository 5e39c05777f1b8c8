/*
 * Closes a Closeable, returning at once on null and handing any IOException to Logger instead of
 * throwing it; close just delegates to closeQuietly.
 */
package co.alnoto.util;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closing that accepts null and ignores the IOException.
 */
public class IoUtils {

    public static void close(Closeable closeable) {
        closeQuietly(closeable);
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            Logger.logThrowable(e);
        }
    }
}
