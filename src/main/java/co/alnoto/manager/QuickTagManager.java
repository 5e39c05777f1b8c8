/*
 * Keeps a cached list of eight quick tag strings read from shared preferences under the keys
 * quicktag1 to quicktag8, where a missing key reads as an empty string. Reads go through
 * getQuickTags, which cuts the list to the configured count, or keeps more if a later slot is
 * filled. Writes go straight to preferences, with an optional reload of the cache.
 */
package co.alnoto.manager;

import co.alnoto.prefs.AppPrefs;
import co.alnoto.util.Logger;

import java.util.ArrayList;

public class QuickTagManager {
    private static QuickTagManager instance;
    public int quickTagCount = 8;

    private ArrayList<String> quickTags;
    private AppPrefs prefs;

    private QuickTagManager() {
        prefs = AppPrefs.getInstance();
        quickTags = new ArrayList<String>(quickTagCount);
        // The field starts at 8 only to size the list; the stored count then replaces it.
        quickTagCount = readTagCount();
        reloadFromPrefs();
    }

    public static QuickTagManager getInstance() {
        if (instance == null) {
            instance = new QuickTagManager();
        }
        return instance;
    }

    private int readTagCount() {
        return AppPrefs.getInstance().getQuickTagCount();
    }

    public int getFirstEmptySlot() {
        ArrayList<String> preferenceTags = getQuickTags(false);
        for (int i = 0; i < preferenceTags.size(); i++) {
            String tag = preferenceTags.get(i);
            if (tag.equals("")) {
                // Slots are numbered from 1 to match the preference keys, so an empty first slot
                // returns 1.
                return i + 1;
            }
        }

        return AppPrefs.getInstance().getQuickTagCount();
    }

    /**
     * Returns the first quicktags, enough to include the last filled tag or the configured count, whichever is larger
     */
    public ArrayList<String> getQuickTags(boolean alwaysReload) {
        if (quickTags.size() == 0 || alwaysReload) {
            reloadFromPrefs();
        }

        // Intermediate tags may be empty; find the last filled one
        int tagCount = readTagCount();
        int lastFilled = quickTags.size() - 1;
        while (lastFilled >= 0 && quickTags.get(lastFilled).isEmpty()) {
            lastFilled--;
        }
        if (lastFilled < 0) {
            lastFilled = 0;
        }
        // With a configured count of 4, slot 6 filled and slots 7 and 8 empty, lastFilled is 5 and
        // six items are returned. If nothing is filled, the count stays 4.
        tagCount = tagCount <= lastFilled && !quickTags.get(lastFilled).isEmpty() ? lastFilled + 1 : tagCount;

        ArrayList<String> out = new ArrayList<String>(tagCount);
        for (int i = 0; i < tagCount; i++) {
            out.add(quickTags.get(i));
        }

        return out;
    }

    public void reloadFromPrefs() {
        quickTags.clear();
        AppPrefs prefs = AppPrefs.getInstance();
        for (int i = 0; i < 8; i++) {
            quickTags.add(prefs.getPreferences().getString("quicktag" + (i + 1), ""));
        }
    }

    public void saveAll(ArrayList<String> quickTags) {
        try {
            for (int i = 0; i < quickTags.size(); i++) {
                saveQuickTag(i + 1, quickTags.get(i), false);
            }

            // Slots are written with reload off, so the cache is refreshed only once, after the
            // loop.
            reloadFromPrefs();
        } catch (Exception e) {
            Logger.logInfo("QuickTagFragment save pref - " + e.getLocalizedMessage());
        }
    }

    public void saveQuickTag(int number, String value, boolean reloadPreference) {
        // Number 0 is treated as slot 1. An empty value removes the key, so it reads back as
        // empty.
        if (number == 0) {
            number = 1;
        }

        if (!value.equals("")) {
            prefs.getPreferences().edit().putString("quicktag" + number, value).commit();
        } else {
            prefs.getPreferences().edit().remove("quicktag" + number).commit();
        }

        if (reloadPreference) {
            reloadFromPrefs();
        }
    }

}
