/*
 * Small static helpers: a random UUID without hyphens, integer interpolation and a color blend
 * built on it, the display size of an activity, and the MD5 hex digest of a string.
 */
package co.alnoto.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Display;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class CommonUtils {

    /**
     * 하이픈이 제거된 uuid 를 생성하는 함수.
     *
     * @return uuid String
     */
    public static String randomUuid() {
        // Gives 32 hex characters: the 36-character UUID text minus its four hyphens.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Linear value at elapsed out of duration, so interpolate(0, 255, 5, 10) gives 127. It returns
     * start without dividing when elapsed is 0 or start equals end.
     */
    public static int interpolate(int start, int end, long elapsed, long duration) {
        if (elapsed != 0 && (end - start) != 0) {
            if (end >= start) {
                return start + (int) (((end - start) * elapsed) / duration);
            } else {
                // The decreasing case counts down from start: interpolate(200, 100, 5, 10) = 100 +
                // 100*5/10 = 150.
                return end + (int) (((start - end) * (duration - elapsed)) / duration);
            }
        } else {
            return start;
        }
    }

    public static int blendColor(final int startColor, final int endColor, int index, int maxIndex) {
        // Clamps index to the range 0 to maxIndex, so the blend never goes past either color.
        if (index > maxIndex) {
            index = maxIndex;
        }
        else if (index < 0) {
            index = 0;
        }
        // Alpha is fixed at 255, so the alpha of both inputs is ignored. Red, green and blue are
        // each interpolated by index out of maxIndex.
        final int blended = Color.argb(255,
                CommonUtils.interpolate(Color.red(startColor), Color.red(endColor), index, maxIndex),
                CommonUtils.interpolate(Color.green(startColor), Color.green(endColor), index, maxIndex),
                CommonUtils.interpolate(Color.blue(startColor), Color.blue(endColor), index, maxIndex)
        );
        return blended;
    }

    public static int[] getScreenSize(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Returns {width, height} in pixels, as reported by Display.getSize.
        return new int[]{size.x, size.y};
    }

    // md5 생성
    public static String md5(String s) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input is hashed in that
            // charset.
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Adding 0x100 forces three hex digits, and substring(1) drops the leading 1 to
                // keep a two-digit pair. Byte 0x0A gives 266, then "10a", then "0a".
                hexString.append(Integer.toString((aMessageDigest & 0xFF) + 0x100, 16).substring(1));
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            Logger.logThrowable(e);
        }

        // Reached only when MD5 is not available.
        return null;
    }
}
