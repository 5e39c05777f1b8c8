package abbi.io.abbisdk;

import android.content.SharedPreferences;

/**
 * Stores the fetched body, with its url and version, in the preferences file passed in for this
 * entry.
 */
class ConfigCacheTask extends UrlFetchTask {

    final ConfigEntry entry;
    final SharedPreferences preferences;

    ConfigCacheTask(ConfigEntry entry, String url, SharedPreferences preferences) {
        super(url);
        this.entry = entry;
        this.preferences = preferences;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        // An empty result is only logged and is not cached, keeping earlier content.
        // UrlFetchTask returns an empty result on a non-200 status or an error.
        if (result.isEmpty()) {
            Logger.error("Url '%s' returned empty.", entry.url);
            return;
        }

        Logger.debug("sendPurchaseEvent Success: %s", result.toString());

        entry.cachedContent = result.toString();

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("url"    , entry.url);
        editor.putInt("version"   , entry.version);
        editor.putString("content", entry.cachedContent);
        editor.apply();
    }
}
