/*
 * Caches the drawer tag list in its own preference file as a count plus one string per index.
 * There are two independent sets of keys, the lock set prefixed with "lock_" and the normal set,
 * and every method takes isLock to choose between them. An init flag per set records whether the
 * list was ever stored, and one shared instance is created on first use.
 */
package co.alnoto.prefs;

public class TagListPrefs extends BasePrefs {

    protected static TagListPrefs instance;

    public static TagListPrefs getInstance() {
        if (instance == null) {
            instance = new TagListPrefs();
        }

        return instance;
    }

    @Override
    protected String getPreferencesName() {
        return "co.alnoto.singleton.preference.drawertaglist";
    }

    // 한번도 로딩된적 없는 경우...
    public boolean getTaglistInit(boolean isLock) {
        // Both flags default to false, meaning the list has never been stored for that set.
        if (isLock) {
            return getBoolean("lock_taglist_init", false);
        } else {
            return getBoolean("taglist_init", false);
        }
    }

    public void setTaglistInit(boolean taglistInit, boolean isLock) {
        if (isLock) {
            putBoolean("lock_taglist_init", taglistInit);
        } else {
            putBoolean("taglist_init", taglistInit);
        }
    }

    // store taglist items
    public int getTaglistCount(boolean isLock) {
        if (isLock) {
            return getInt("lock_taglist_count", 0);
        } else {
            return getInt("taglist_count", 0);
        }
    }

    /**
     * The count is stored apart from the items. Writing a smaller count does not delete items at
     * higher indices, so readers should loop only below getTaglistCount.
     */
    public void setTaglistCount(int count, boolean isLock) {
        if (isLock) {
            putInt("lock_taglist_count", count);
        } else {
            putInt("taglist_count", count);
        }
    }

    /**
     * The index is appended to the key, so index 2 in the lock set is stored under
     * "lock_taglist_list2".
     */
    public void setTaglistItem(int index, String tagName, boolean isLock) {
        if (isLock) {
            putString("lock_taglist_list" + index, tagName);
        } else {
            putString("taglist_list" + index, tagName);
        }
    }

    /**
     * An index that was never written returns an empty string.
     */
    public String getTaglistItem(int index, boolean isLock) {
        if (isLock) {
            return getString("lock_taglist_list" + index, "");
        } else {
            return getString("taglist_list" + index, "");
        }
    }
}
