/*
 * Keeps remote configs cached in per-key SharedPreferences files named "WalkMeSDK_" plus the key.
 * syncConfigs compares each key of the incoming map with the version recorded in the
 * "WalkMeSDK_Manager" file. It starts a background refresh only for keys that are new or whose
 * version changed, and records the new version. getCachedContent reads the stored content back.
 */
package abbi.io.abbisdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigStore {

    public static String getCachedContent(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences("WalkMeSDK_" + key, Context.MODE_PRIVATE);
        // Returns null until a refresh for this key has stored content.
        return preferences.getString("content", null);
    }

    public static void syncConfigs(Context context, JSONObject configmap) throws JSONException {
        SharedPreferences manager     = context.getSharedPreferences("WalkMeSDK_Manager", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = manager.edit();
        Map<String, ?> cachedVersions = manager.getAll();

        Iterator<String> keys = configmap.keys();
        while (keys.hasNext()) {
            String key         = keys.next();
            // The cast assumes the manager file holds only Integer values under config keys.
            Integer cachedVer  = (Integer) cachedVersions.get(key);

            if (cachedVer == null) {
                ConfigEntry entry = new ConfigEntry(configmap.getJSONObject(key));
                entry.refresh(context.getSharedPreferences("WalkMeSDK_" + key, Context.MODE_PRIVATE));
                // The version is recorded when the fetch starts, not when it finishes, so a fetch
                // that returns empty is not repeated until the version changes.
                edit.putInt(key, entry.getVersion());
            } else {
                ConfigEntry entry = new ConfigEntry(configmap.getJSONObject(key));
                // cachedVer is unboxed, so values are compared; e.g. cached 3 against incoming 4
                // triggers a refresh, and 3 against 3 does nothing.
                if (cachedVer != entry.getVersion()) {
                    entry.refresh(context.getSharedPreferences("WalkMeSDK_" + key, Context.MODE_PRIVATE));
                    edit.putInt(key, entry.getVersion());
                }
            }
        }
        // apply runs only after all keys; a JSONException from getJSONObject skips it, while
        // fetches already started still run.
        edit.apply();
    }
}
