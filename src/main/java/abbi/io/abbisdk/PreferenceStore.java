/*
 * Lazily created singleton over the app's shared preferences, holding per-promotion display state
 * and general key/value access. Promotion states live in an in-memory map, restored at
 * construction from a Java-serialized, Base64-encoded string under one key and rewritten in full
 * on every state change. Other methods read a multiprocess preference provider, read or write any
 * named preference file by value type, and record whether the app is in the background. The
 * context, preferences and maps are static fields assigned by the one constructor that getInstance
 * calls.
 */
package abbi.io.abbisdk;

import abbi.io.abbisdk.providers.MultiprocessPerferencesProvider;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Base64InputStream;
import android.util.Base64OutputStream;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class PreferenceStore {

    public static String appId = "io.abbi.app";
    /**
     * Name of the main preference file that holds the promotion map and the background flag.
     */
    public static String prefsName = "io.abbi.abbisdk";
    private static Context appContext;
    private static SharedPreferences preferences;
    private static PreferenceStore instance;
    /**
     * Maps a promotion id (Long) to its PromotionEntry; it is replaced wholesale when stored data
     * is loaded.
     */
    private static HashMap promotionMap;
    private static HashMap promotionCache;


    private PreferenceStore(Context context) {
        appContext = context;
        preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        promotionMap = new HashMap<Long, PromotionEntry>();
        promotionCache = new HashMap<Long, PromotionEntry>();
        // Runs last so that a stored map, when present, replaces the empty one created above.
        loadPromotions();
    }

    /**
     * Synchronized so that concurrent first calls build only one instance.
     */
    public static synchronized PreferenceStore getInstance() {
        //lazy load
        if (instance == null) {
            instance = new PreferenceStore(ABBI.getApp());
        }
        return instance;
    }

    /**
     * Returns epoch milliseconds 1 to 5 days ahead: nextInt(5) yields 0 to 4 and the +1 shifts
     * that range, so a draw of 2 means three days from now.
     */
    private Long randomFutureDate() {
        Random r1 = new Random();
        int randomDays = r1.nextInt(5) + 1;
        Date now = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(now);
        calendar.add(Calendar.DATE, randomDays);
        Date futureDate = calendar.getTime();
        return futureDate.getTime();
    }

    /**
     * Reads through the multiprocess provider with a null default; any failure is logged and
     * yields null.
     */
    public Object getStoredValue(String key) {

        Object retrievedObject = null;
        try {
            retrievedObject = MultiprocessPerferencesProvider.getPreferences(appContext.getApplicationContext()).get(key, null);

        } catch (Exception e) {
            Logger.log(String.format("Failed to get object : %s : %s", key, e.getMessage()), this.getClass().getName(), Log.ERROR);
        }
        return retrievedObject;
    }

    /**
     * Reads from the named file, returning null when the key is absent or the read fails; getAll
     * keeps the stored value's own type.
     */
    public Object getPreferenceValue(final String spName, String key) {
        Object retrievedObject = null;

        try {
            SharedPreferences sharedPreferences = appContext.getSharedPreferences(spName, Context.MODE_PRIVATE);
            if (sharedPreferences.contains(key)) {
                retrievedObject = sharedPreferences.getAll().get(key);
            }

        } catch (Exception e) {
            Logger.log(String.format("Failed to get object : %s : %s , %s ", spName, key, e.getMessage()), this.getClass().getName(), Log.ERROR);
        }
        return retrievedObject;
    }

    /**
     * Replaces any earlier entry for the id, timestamped now. Only MAYBE entries get an expiry,
     * which is what isPromotionDue compares against. The whole map is persisted on every call.
     */
    public void putPromotionState(Long promotionId, PromotionEntry.EntryState state) {

        PromotionEntry entry = new PromotionEntry();
        entry.setState(state);
        entry.setTimestamp(new Date().getTime());
        if (state.equals(PromotionEntry.EntryState.MAYBE))
            entry.setExpiry(randomFutureDate());
        promotionMap.put(promotionId, entry);
        saveToPreferences(promotionMap, "ABBI_SDK_PROMOS");
    }

    /**
     * Serializes data with Java serialization, Base64-encodes the bytes and stores them as a
     * string under key. A non-serializable object throws an IOException, which is logged, and
     * nothing is written.
     */
    public void saveToPreferences(Object data, String key) {
        SharedPreferences.Editor editor = preferences.edit();
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream;
        try {
            objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(data);
            byte[] data_bytes = byteArrayOutputStream.toByteArray();
            objectOutputStream.close();
            byteArrayOutputStream.close();

            byteArrayOutputStream = new ByteArrayOutputStream();
            OutputStream b64 = new Base64OutputStream(byteArrayOutputStream, Base64.DEFAULT);
            b64.write(data_bytes);
            // Closing must come before reading the bytes below, because close emits the final
            // encoded block and its padding.
            b64.close();

            byteArrayOutputStream.close();

            editor.putString(key, new String(byteArrayOutputStream.toByteArray()));
            // commit writes synchronously, unlike the apply calls elsewhere in this class.
            editor.commit();
            Logger.log("Shared Preferences key updated : " + key, this.getClass().getName(), Log.INFO);

        } catch (IOException e) {
            Logger.log("Failed to write data to shared preferences", this.getClass().getName(), Log.ERROR);
        }
    }


    /**
     * Chooses the editor method from the value's simple class name. Any other type, such as
     * Double, matches no case and an empty edit is applied. A null value throws, and that is
     * caught and logged.
     */
    public void putPreferenceValue(final String spName, String key, Object val) {

        try {
            SharedPreferences sharedPreferences = appContext.getSharedPreferences(spName, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sharedPreferences.edit();

            switch (val.getClass().getSimpleName()) {
                case "String":
                    edit.putString(key, (String) val);
                    break;
                case "Boolean":
                    edit.putBoolean(key, (Boolean) val);
                    break;
                case "Integer":
                    edit.putInt(key, (Integer) val);
                    break;
                case "Float":
                    edit.putFloat(key, (Float) val);
                    break;
                case "Long":
                    edit.putLong(key, (Long) val);
                    break;
            }
            edit.apply();

        } catch (Exception e) {
            Logger.log("something went wrong. spName: %s. key: %s. value: %s error: %s", spName, key, val, e.getMessage());
        }
    }

    /**
     * Every key and value is cast to String. A non-String entry throws before apply, so nothing
     * from that call is saved.
     */
    public void putPreferenceMap(final String spName, Map map) {

        try {
            SharedPreferences sharedPreferences = appContext.getSharedPreferences(spName, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sharedPreferences.edit();

            Set set = map.entrySet();
            Iterator iterator = set.iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                edit.putString((String) entry.getKey(), (String) entry.getValue());
            }
            edit.apply();

        } catch (Exception e) {
            Logger.log("something went wrong. spName: %s. map: %s. error: %s", spName, map.toString(), e.getMessage());
        }
    }

    public void setAppInBackground(boolean isInBackground) {
        SharedPreferences.Editor editor = preferences.edit();

        try {
            // Stored in the main preference file and written asynchronously.
            editor.putBoolean("APP_IN_BACKGROUND", isInBackground);
            editor.apply();

        } catch (Exception e) {
            Logger.log("Failed to write data to shared preferences", this.getClass().getName(), Log.ERROR);
        }
    }

    /**
     * True only for a MAYBE entry whose expiry time is now or earlier. The id must already have an
     * entry in the map.
     */
    public boolean isPromotionDue(Long id) {
        Long expiry = ((PromotionEntry) promotionMap.get(id)).getExpiry();
        PromotionEntry.EntryState state = ((PromotionEntry) promotionMap.get(id)).getState();
        Long now = new Date().getTime();

        if (state.equals(PromotionEntry.EntryState.MAYBE) && now >= expiry)
            return true;
        else
            return false;
    }

    /**
     * Gives null for an id with no entry, which lets callers tell unseen promotions apart.
     */
    public PromotionEntry.EntryState getPromotionState(Long promoId) {
        if (promotionMap.containsKey(promoId))
            return ((PromotionEntry) promotionMap.get(promoId)).getState();
        else
            return null;
    }

    /**
     * An empty string means nothing was stored. Decoding or deserialization failures are logged,
     * and the current map is kept.
     */
    public void loadPromotions() {
        try {
            String serializedObject = preferences.getString("ABBI_SDK_PROMOS", "");
            if (!serializedObject.isEmpty()) {
                byte[] b = serializedObject.getBytes();
                ByteArrayInputStream bais = new ByteArrayInputStream(b);
                InputStream myInput = new Base64InputStream(bais, Base64.DEFAULT);
                ObjectInputStream ois = new ObjectInputStream(myInput);
                promotionMap = (HashMap<Long, PromotionEntry>) ois.readObject();
            }
        } catch (Exception e) {
            Logger.log(String.format("Failed to load data from shared preferences : %s", e.getMessage()), this.getClass().getName(), Log.ERROR);
        }
    }
}
