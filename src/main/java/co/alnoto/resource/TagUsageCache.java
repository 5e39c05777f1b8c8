/*
 * Keeps two usage records per tag, a last-use time and a use count, in separate maps for locked
 * and unlocked tags, stored in the recent_most_tags preferences. The single instance loads all
 * four maps from stored strings when it is created. recordTagUse and the remove methods change the
 * maps only in memory, and saveTags writes them back. getMostUsedTags and getRecentTags turn a map
 * into a sorted list of tags that still exist and still have resources.
 */
package co.alnoto.resource;

import co.alnoto.database.model.Resource;
import co.alnoto.database.model.Tag;
import co.alnoto.prefs.BasePrefs;
import co.alnoto.util.ListMultiMap;
import co.alnoto.util.MultiMapUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A singleton class that stores tag use counts and last use times
 */
public class TagUsageCache extends BasePrefs {

    /**
     * Created lazily by getInstance on the first call and reused afterwards.
     */
    protected static TagUsageCache instance = null;

    /**
     * Matches one #uid:number entry. The lazy uid group stops at the first colon that is followed
     * by digits, so #ab:12#cd:3 yields ab=12 and cd=3.
     */
    private static final Pattern TAG_PATTERN = Pattern.compile("#(.+?):(\\d+)");

    /**
     * Holds System.currentTimeMillis values set by recordTagUse, keyed by tag uid.
     */
    public HashMap<String, Long> recentTagTimes;
    /**
     * Use counts keyed by tag uid; the locked pair below mirrors these two maps for locked tags.
     */
    public HashMap<String, Integer> mostUsedTagCounts;
    public HashMap<String, Long> lockedRecentTagTimes;
    public HashMap<String, Integer> lockedMostUsedTagCounts;

    public static TagUsageCache getInstance() {
        if (instance == null) {
            instance = new TagUsageCache();
        }
        return instance;
    }

    @Override
    protected String getPreferencesName() {
        return "recent_most_tags";
    }

    private TagUsageCache() {
        loadTags();
    }

    /**
     * Keeps only uids that resolve to a tag in tagMap and have at least one resource in
     * tagResourceMap, then sorts by count, highest first. Counts a=5, b=2, c=5 put a and c before
     * b, with the order between a and c following the HashMap's iteration.
     */
    public ArrayList<Tag> getMostUsedTags(Map<String, Tag> tagMap, final ListMultiMap<String, Resource> tagResourceMap, boolean isForLockedTags) {
        final HashMap<String, Integer> countMap = isForLockedTags ? lockedMostUsedTagCounts : mostUsedTagCounts;

        ArrayList<Tag> list = new ArrayList<>();
        for(String tagUid : countMap.keySet()) {
            Tag tag = tagMap.get(tagUid);
            if (tag != null && MultiMapUtils.countValues(tagResourceMap, tag.getUid()) > 0) {
                list.add(tag);
            }
        }
        Collections.sort(list, new Comparator() {
            @Override
            public int compare(Object a, Object b) {
                return compareTags((Tag) a, (Tag) b);
            }

            public int compareTags(final Tag a, final Tag b) {
                int aCount = countMap.get(a.getUid());
                int bCount = countMap.get(b.getUid());
                // most used first
                return (bCount < aCount)
                        ? -1 : (bCount == aCount) ? 0 : 1;
            }});
        return list;
    }

    /**
     * Filters the same way as getMostUsedTags, but sorts by last-use time, newest first.
     */
    public ArrayList<Tag> getRecentTags(Map<String, Tag> tagMap, final ListMultiMap<String, Resource> tagResourceMap, boolean isForLockedTags) {
        final HashMap<String, Long> dateMap = isForLockedTags ? lockedRecentTagTimes : recentTagTimes;

        ArrayList<Tag> list = new ArrayList<>();
        for (String tagUid : dateMap.keySet()) {
            Tag tag = tagMap.get(tagUid);
            if (tag != null && MultiMapUtils.countValues(tagResourceMap, tag.getUid()) > 0) {
                list.add(tag);
            }
        }

        Collections.sort(list, new Comparator() {
            @Override
            public int compare(Object a, Object b) {
                return compareTags((Tag) a, (Tag) b);
            }

            public int compareTags(final Tag a, final Tag b) {
                long aTime = dateMap.get(a.getUid());
                long bTime = dateMap.get(b.getUid());
                // most recent first
                return (bTime < aTime)
                        ? -1 : (bTime == aTime) ? 0 : 1;
            }});
        return list;
    }

    /**
     * Stamps the tag with the current time and raises its count from a starting value of 0, so a
     * first use stores 1; nothing is persisted until saveTags runs.
     */
    public void recordTagUse(String tagUid, boolean isForLockedTags) {
        HashMap<String, Long> dateMap = isForLockedTags ? lockedRecentTagTimes : recentTagTimes;
        HashMap<String, Integer> countMap = isForLockedTags ? lockedMostUsedTagCounts : mostUsedTagCounts;

        dateMap.put(tagUid, System.currentTimeMillis());
        if (!countMap.containsKey(tagUid)) {
            countMap.put(tagUid, 0);
        }
        countMap.put(tagUid, countMap.get(tagUid) + 1);
    }

    /**
     * Removes the tag from the count map only; its last-use time stays until removeRecentTag is
     * called.
     */
    public void removeMostUsedTag(String tagUid, boolean isForLockedTags) {
        if (isForLockedTags) {
            lockedMostUsedTagCounts.remove(tagUid);
        } else {
            mostUsedTagCounts.remove(tagUid);
        }
    }

    /**
     * Does for the time maps what removeMostUsedTag does for the count maps.
     */
    public void removeRecentTag(String tagUid, boolean isForLockedTags) {
        if (isForLockedTags) {
            lockedRecentTagTimes.remove(tagUid);
        } else {
            recentTagTimes.remove(tagUid);
        }
    }

    /**
     * Reads the tag maps from the preferences
     */
    private void loadTags() {
        // Builds all four maps in locals and assigns the fields together at the end; an empty
        // stored string gives an empty map.
        HashMap<String, Integer> mostUsedTagCounts = new HashMap<>();
        String mostUsedTagsString = getString("most_used_tags", "");
        Matcher m = TAG_PATTERN.matcher(mostUsedTagsString);
        while (m.find()) {
            String tagUid = m.group(1);
            int count = Integer.parseInt(m.group(2));
            mostUsedTagCounts.put(tagUid, count);
        }

        HashMap<String, Long> recentTagTimes = new HashMap<>();
        String recentTagsString = getString("recent_used_tags", "");
        m = TAG_PATTERN.matcher(recentTagsString);
        while (m.find()) {
            String tagUid = m.group(1);
            // Times are parsed as long because they are millisecond timestamps.
            long time = Long.parseLong(m.group(2));
            recentTagTimes.put(tagUid, time);
        }

        HashMap<String, Integer> lockedMostUsedTagCounts = new HashMap<>();
        String lockedMostUsedTagsString = getString("lock_most_used_tags", "");
        m = TAG_PATTERN.matcher(lockedMostUsedTagsString);
        while (m.find()) {
            String tagUid = m.group(1);
            int count = Integer.parseInt(m.group(2));
            lockedMostUsedTagCounts.put(tagUid, count);
        }

        HashMap<String, Long> lockedRecentTagTimes = new HashMap<>();
        String lockedRecentTagsString = getString("lock_recent_used_tags", "");
        m = TAG_PATTERN.matcher(lockedRecentTagsString);
        while (m.find()) {
            String tagUid = m.group(1);
            long time = Long.parseLong(m.group(2));
            lockedRecentTagTimes.put(tagUid, time);
        }

        this.mostUsedTagCounts = mostUsedTagCounts;
        this.recentTagTimes = recentTagTimes;
        this.lockedMostUsedTagCounts = lockedMostUsedTagCounts;
        this.lockedRecentTagTimes = lockedRecentTagTimes;
    }

    /**
     * Writes the tag maps to the preferences
     */
    public void saveTags() {
        putString("most_used_tags", serializeTagMap(mostUsedTagCounts));
        putString("recent_used_tags", serializeTagMap(recentTagTimes));

        putString("lock_most_used_tags", serializeTagMap(lockedMostUsedTagCounts));
        putString("lock_recent_used_tags", serializeTagMap(lockedRecentTagTimes));
    }

    /**
     * Joins entries as #key:value with no separator, the format TAG_PATTERN reads back. Entries
     * with a null key or value are skipped, and their order follows the HashMap's iteration.
     */
    private <T> String serializeTagMap(HashMap<String, T> map) {
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, T> entry : map.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                b.append("#").append(entry.getKey()).append(":").append(entry.getValue());
            }
        }
        return b.toString();
    }
}
