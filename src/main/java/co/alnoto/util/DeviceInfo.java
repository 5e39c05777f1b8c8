/*
 * Builds a JSON object that describes the device and the app. It holds the country and language of
 * the current locale in lower case, a fixed OS name and version string, the device model, and an
 * app name taken from the package string.
 */
package co.alnoto.util;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {
	public static JSONObject buildDeviceInfo(Context context) {
		JSONObject ret = new JSONObject();

		try {
			// Reads the locale field of the current resources configuration.
			Locale currentLocale = context.getResources().getConfiguration().locale;

			ret.put("cc", currentLocale.getCountry().toLowerCase());
			ret.put("lc", currentLocale.getLanguage().toLowerCase());
			ret.put("os", "android");
			ret.put("av", "1.0.9".toLowerCase());
			ret.put("device_model", Build.MODEL.toLowerCase());
			// Drops "co." from the package string, giving "alnoto" here.
			String appName = "co.alnoto".toString().replace("co.", "");
			if (appName.equals("alnoto.gmobi"))
				appName = "gmobi";
			ret.put("app_name", appName);
		} catch (JSONException e) {
			Logger.logInfo("DeviceUtils createDeviceInfo() error - " + e.getLocalizedMessage());
			Messages.showToast("DeviceUtils createDeviceInfo() error - " + e.getLocalizedMessage());
		}

		return ret;
	}
}
