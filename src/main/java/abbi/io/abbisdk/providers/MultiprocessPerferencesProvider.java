package abbi.io.abbisdk.providers;

import abbi.io.abbisdk.PreferenceStore;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's preferences as every process of the app sees them.
 */
public class MultiprocessPerferencesProvider {

    public static Preferences getPreferences(Context context) {
        return new Preferences(context.getSharedPreferences(PreferenceStore.prefsName, Context.MODE_MULTI_PROCESS));
    }

    public static class Preferences {
        private final SharedPreferences preferences;

        Preferences(SharedPreferences preferences) {
            this.preferences = preferences;
        }

        /**
         * The value stored under key, or defaultValue when there is none.
         */
        public Object get(String key, Object defaultValue) {
            Object value = preferences.getAll().get(key);
            return value == null ? defaultValue : value;
        }
    }
}
