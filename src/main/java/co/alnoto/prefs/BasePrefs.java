/*
 * Base for the preference classes. Each subclass picks a preference file by overriding
 * getPreferencesName, and this class opens that file once in its constructor and offers typed get
 * and put helpers. Every put opens its own editor and commits it synchronously, so each call is a
 * separate write on the calling thread.
 */
package co.alnoto.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import co.alnoto.App;

public abstract class BasePrefs {

    protected SharedPreferences prefs;

    public BasePrefs() {
        // getPreferencesName is called from the base constructor before subclass fields are set,
        // so an override must return a constant and not read instance state.
        if (getPreferencesName() == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
        } else {
            // MODE_PRIVATE makes the named file available to this app only.
            prefs = App.getInstance().getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE);
        }
    }

    /**
     * if you want to use default preferences, return null.
     */
    protected String getPreferencesName() {
        return null;
    }

    public SharedPreferences getPreferences() {
        return prefs;
    }

    protected void putBoolean(String key, boolean value){
        // commit writes before it returns. Its success flag is not passed back to the caller,
        // which also holds for the other put helpers.
        prefs.edit().putBoolean(key, value).commit();
    }

    protected boolean getBoolean(String key, boolean defValue){
        return prefs.getBoolean(key, defValue);
    }

    protected void putInt(String key, int value){
        prefs.edit().putInt(key, value).commit();
    }

    protected int getInt(String key, int defValue){
        return prefs.getInt(key, defValue);
    }

    protected void putLong(String key, long value){
        prefs.edit().putLong(key, value).commit();
    }

    protected long getLong(String key, long defValue){
        return prefs.getLong(key, defValue);
    }

    protected void putString(String key, String value){
        prefs.edit().putString(key, value).commit();
    }

    protected String getString(String key, String defValue){
        return prefs.getString(key, defValue);
    }
}
