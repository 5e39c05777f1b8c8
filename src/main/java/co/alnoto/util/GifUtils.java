/*
 * Reports, ignoring case, whether the path's text ends with gif.
 */
package co.alnoto.util;

public class GifUtils {

    public static boolean isGif(String filePath) {
        return filePath.toLowerCase().endsWith("gif");
    }

}
