/*
 * Static helpers used across the SDK: display size, coarse time-of-day buckets from the device's
 * local hour, list joining, Base64 and JSON decoding, action bar and permission checks, session
 * info encoding and a numeric-string check. The joining, decoding, permission and action bar
 * helpers catch their own exceptions. On failure they return an empty string, null or false
 * instead of throwing. getTimeOfDay and isDaytime share getHourOfDay, so each reads the current
 * hour at the time of the call.
 */
package abbi.io.abbisdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkUtils {

    public static Point getScreenSize(WindowManager wm) {
        Point dim = new Point();
        int actualWidth, actualHeight;
        // Display.getSize exists from API 11 on; older devices use the deprecated getWidth and
        // getHeight.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            wm.getDefaultDisplay().getSize(dim);
            actualWidth = dim.x;
            actualHeight = dim.y;
        } else {
            Display display = wm.getDefaultDisplay();
            actualWidth = display.getWidth();
            actualHeight = display.getHeight();
        }
        return new Point(actualWidth, actualHeight);
    }

    public static String getTimeOfDay() {
        int hourOfDay = getHourOfDay();

        // Buckets the hour (0-23) as 0-3, 4-6, 7-9, 10-11, 12-15, 16-18, 19-21 and 22-23. Only
        // MORNING uses a strict bound, so hour 11 is MORNING and hour 12 is NOON.
        String timeOfDay;
        if (hourOfDay <= 3) {
            timeOfDay = "MID_NIGHT";
        } else if (hourOfDay <= 6) {
            timeOfDay = "DAWN";
        } else if (hourOfDay <= 9) {
            timeOfDay = "ERALY_MORNING";
        } else if (hourOfDay < 12) {
            timeOfDay = "MORNING";
        } else if (hourOfDay <= 15) {
            timeOfDay = "NOON";
        } else if (hourOfDay <= 18) {
            timeOfDay = "AFTER_NOON";
        } else if (hourOfDay <= 21) {
            timeOfDay = "EVENING";
        } else {
            timeOfDay = "NIGHT";
        }
        return timeOfDay;
    }

    public static String joinLast(List sequence, int length, String delimiter) {
        String joined = "";
        try {
            // Joins the last length items: [a, b, c, d] with length 2 and "," gives "c,d", and
            // length 10 clamps the start to 0 and joins all four. A null list or a negative length
            // throws inside the try and yields "".
            joined = TextUtils.join(delimiter, sequence.subList(Math.max(sequence.size() - length, 0), sequence.size()));
        } catch (Exception e) {
        }
        return joined;
    }

    public static JSONObject decodeJsonObject(String encodedJson) {
        JSONObject jsonObject = null;
        // Any failure, whether a null input, bad Base64 or invalid JSON, is swallowed and gives
        // null.
        try {
            byte[] data = Base64.decode(encodedJson.getBytes(), Base64.DEFAULT);
            String decodeText = new String(data, "UTF-8");
            if (decodeText != null) {
                jsonObject = new JSONObject(decodeText);
            }
        } catch (JSONException e) {
        } catch (Exception e) {
        }
        return jsonObject;
    }

    public static boolean hasEmptyActionBar(Activity activity) {
        boolean hasEmptyActionBarActivity = false;
        try {
            // A framework action bar decides alone and gives true only when it has no custom view.
            // Otherwise the AppCompat support action bar is checked the same way, and an activity
            // with no action bar gives false.
            if (activity.getActionBar() != null) {
                if (activity.getActionBar().getCustomView() == null) {
                    hasEmptyActionBarActivity = true;
                }
                return hasEmptyActionBarActivity;
            }
            if (activity instanceof android.support.v7.app.AppCompatActivity) {
                android.support.v7.app.AppCompatActivity appActivity = (android.support.v7.app.AppCompatActivity) activity;
                if (appActivity.getSupportActionBar() != null && appActivity.getSupportActionBar().getCustomView() == null) {
                    hasEmptyActionBarActivity = true;
                }
            } else if (activity instanceof android.support.v7.app.ActionBarActivity) {
                android.support.v7.app.ActionBarActivity appActivity = (android.support.v7.app.ActionBarActivity) activity;
                if (appActivity.getSupportActionBar() != null && appActivity.getSupportActionBar().getCustomView() == null) {
                    hasEmptyActionBarActivity = true;
                }
            }

        } catch (Exception e) {
            Logger.log("==ERR isActionBarActivity " + e.getLocalizedMessage(), SdkUtils.class.getName(), Log.ERROR);
        }
        return hasEmptyActionBarActivity;
    }

    public static boolean hasPermission(Context context, String permissionString) {
        boolean permissionGranted = false;
        try {
            // Checks the permission for this app's own package; any exception counts as not
            // granted.
            int permissionCheckResult = context.getPackageManager().checkPermission(permissionString, context.getPackageName());
            permissionGranted = permissionCheckResult == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            Logger.log("Failed to check permissions [" + permissionString + "] , " + e.getMessage(), SdkUtils.class.getName(), Log.ERROR);
        }
        return permissionGranted;
    }

    public static JSONArray decodeJsonArray(String encodedUrl) {
        // Same decoding as decodeJsonObject but parses a JSON array; any failure gives null.
        JSONArray jsonArray = null;
        try {
            byte[] data = Base64.decode(encodedUrl.getBytes(), Base64.DEFAULT);
            String decodeText = new String(data, "UTF-8");
            if (decodeText != null) jsonArray = new JSONArray(decodeText);
        } catch (JSONException e) {
        } catch (Exception e) {
        }
        return jsonArray;
    }

    public static boolean isDaytime() {
        int hourOfDay = getHourOfDay();
        // True for hours 10 through 16; at hour 9 or 17 it is false.
        return 9 < hourOfDay && hourOfDay < 17;
    }

    private static int getHourOfDay() {
        // Hour 0-23 in the device's default time zone.
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    public static String encodeSessionInfo() throws UnsupportedEncodingException {
        // Encodes "appId;appKey" from ApiConfig as Base64 with NO_WRAP, so the result has no line
        // breaks.
        String sessionInfo = ApiConfig.getInstance().getAppId() + ";" + ApiConfig.getInstance().getAppKey();
        byte[] data = sessionInfo.getBytes("UTF-8");
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static String decodeBase64(String encodedBase64) {
        String decodeText = null;
        try {
            // Null on any failure, such as a null input or invalid Base64.
            byte[] data = Base64.decode(encodedBase64.getBytes(), Base64.DEFAULT);
            decodeText = new String(data, "UTF-8");
            if (decodeText == null) {
                decodeText = null;
            }
        } catch (Exception e) {
        }
        return decodeText;
    }

    public static boolean isNumeric(String str) {
        // str must not be null: "" returns false here, but null reaches toCharArray and throws
        // NullPointerException.
        if ("".equals(str)) {
            return false;
        }

        char[] chars = str.toCharArray();
        int length = chars.length;
        int i;
        // A single leading minus is skipped; the input "-" alone falls through to the final check
        // and gives false.
        if (chars[0] == '-') {
            i = 1;
        } else {
            i = 0;
        }
        // Only a lowercase x starts the hex path, so "0X1F" takes the decimal path and fails on
        // the X. Examples: "-0x1F" is true, "0x" is false and "0xG" is false.
        if (length > i + 1 && chars[i] == '0' && chars[i + 1] == 'x') {
            // hexadecimal: every char after "0x" must be a hex digit
            i += 2;
            if (i == length) {
                return false;
            }
            for (; i < chars.length; i++) {
                if ((chars[i] >= '0' && chars[i] <= '9') || (chars[i] >= 'a' && chars[i] <= 'f') || (chars[i] >= 'A' && chars[i] <= 'F')) {
                } else {
                    return false;
                }
            }
            return true;
        } else {
            // The loop judges every char except the last, which the tail below checks on its own.
            int imax = length - 1;
            // foundDigit: a digit was seen; allowSigns: a sign may follow (right after the exponent)
            boolean foundDigit = false;
            boolean hasDecPoint = false;
            boolean hasExp = false;
            boolean allowSigns = false;
            for (; (i < imax || (i < imax + 1 && allowSigns && !foundDigit)); ++i) {
                if (chars[i] >= '0' && chars[i] <= '9') {
                    foundDigit = true;
                    allowSigns = false;
                }
                // decimal point, exponent and sign
                else if (chars[i] == '.') {
                    if (!hasDecPoint && !hasExp) {
                        hasDecPoint = true;
                    } else {
                        return false;
                    }
                } else if (chars[i] == 'e' || chars[i] == 'E') {
                    if (!hasExp && foundDigit) {
                        hasExp = true;
                        allowSigns = true;
                    } else {
                        return false;
                    }
                } else {
                    // A sign is legal only right after the exponent marker; it resets foundDigit
                    // so that at least one exponent digit must follow.
                    if (chars[i] == '+' || chars[i] == '-') {
                        if (allowSigns) {
                            foundDigit = false;
                            allowSigns = false;
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                }
            }
            // the last char may be a digit or a type qualifier
            if (i < chars.length) {
                // Trace of "1.5e-3": the loop accepts 1, the point, 5, e (which allows a sign) and
                // the minus, then the last char 3 is a digit, so the result is true. "1e" ends on
                // e and is false, "12L" is true, "1e5L" is false because a long suffix rejects an
                // exponent, and "1." is false.
                if (chars[i] >= '0' && chars[i] <= '9') {
                    return true;
                } else if (chars[i] == 'e' || chars[i] == 'E') {
                    return false;
                } else if (!allowSigns && (chars[i] == 'd' || chars[i] == 'D' || chars[i] == 'f' || chars[i] == 'F')) {
                    return foundDigit;
                } else if (chars[i] == 'l' || chars[i] == 'L') {
                    return foundDigit && !hasExp;
                } else {
                    return false;
                }
            } else {
                // Reached only for the input "-", which has no digit and gives false.
                return !allowSigns && foundDigit;
            }
        }
    }
}
