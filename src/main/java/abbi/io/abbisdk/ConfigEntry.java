/*
 * Holds one remote config's version and URL parsed from JSON. refresh fetches that URL on
 * AsyncTask's shared thread pool through ConfigCacheTask, which stores the content in the given
 * preferences.
 */
package abbi.io.abbisdk;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import org.json.JSONObject;

public class ConfigEntry {

    final int     version;
    final String  url;
    /**
     * Set by ConfigCacheTask once a fetch returns non-empty content.
     */
    String cachedContent;

    protected ConfigEntry(JSONObject json) {
        version = json.optInt("version", -532);
        url     = json.optString("url");
    }

    public int getVersion() {
        return version;
    }

    public void refresh(SharedPreferences preferences) {
        new ConfigCacheTask(this, url, preferences).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
