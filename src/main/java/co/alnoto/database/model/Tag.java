/*
 * Represents a named tag with a uid derived from its name, flags for auto creation, user hiding
 * and termination, and timestamps. count lives only in memory: loadFromCursor and toContentValues
 * skip it, and MemoryDatabase raises and lowers it as links are loaded, added and removed. The
 * static helpers derive a uid from free text by stripping spaces and '#' and lowercasing before
 * hashing.
 */
package co.alnoto.database.model;

import android.content.ContentValues;
import android.database.Cursor;

import co.alnoto.util.CommonUtils;

public class Tag extends DatabaseModel {
    private String uid;
    private String name;
    /**
     * Number of linked resources as maintained by MemoryDatabase; it starts at 0 and is never
     * stored.
     */
    private int count = 0;
    private boolean autoCreated = false;
    private boolean userHide = false;
    /**
     * The no-arg constructor keeps this false and resets dateTerminated to 0.
     */
    private boolean terminated = false;
    private long dateCreated = System.currentTimeMillis();
    private long dateUpdated = System.currentTimeMillis();
    private long dateTerminated = System.currentTimeMillis();

    /**
     * Removes every whitespace character and every '#'; for example, '#Summer Trip' becomes
     * 'SummerTrip'. A null tag throws NullPointerException.
     */
    public static String stripSpacesAndHashes(String tag) {
        return tag.replaceAll("\\s", "").replaceAll("#", "");
    }

    /**
     * Strips, then lowercases, then hashes, so '#Summer Trip' and 'summertrip' both hash
     * 'summertrip' and get the same uid.
     */
    public static String normalizeUid(String tag) {
        return CommonUtils.md5(stripSpacesAndHashes(tag).toLowerCase());
    }

    public Tag() {
        dateTerminated = 0;
    }

    /**
     * Calls this() first so that dateTerminated is reset. The uid hashes the lowercased name as
     * given, without the stripping done by normalizeUid, so 'Summer Trip' hashes 'summer trip'
     * here but 'summertrip' there.
     */
    public Tag(String name) {
        this();

        this.uid = CommonUtils.md5(name.toLowerCase());
        this.name = name;
    }

    @Override
    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isAutoCreated() {
        return autoCreated;
    }

    public void setAutoCreated(boolean autoCreated) {
        this.autoCreated = autoCreated;
    }

    public boolean isTerminated() {
        return terminated;
    }

    public void setTerminated(boolean terminated) {
        this.terminated = terminated;
    }

    public void setUserHide(boolean userHide) {
        this.userHide = userHide;
    }

    public long getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(long dateCreated) {
        this.dateCreated = dateCreated;
    }

    public void setDateTerminated(long dateTerminated) {
        this.dateTerminated = dateTerminated;
    }

    public long getDateUpdated() {
        return dateUpdated;
    }

    public void setDateUpdated(long dateUpdated) {
        this.dateUpdated = dateUpdated;
    }

    @Override
    public void loadFromCursor(Cursor cursor) {
        setUid(cursor.getString(0));
        setName(cursor.getString(1));
        setAutoCreated(cursor.getInt(2) == 1);
        setUserHide(cursor.getInt(3) == 1);
        setTerminated(cursor.getInt(4) == 1);
        setDateCreated(cursor.getLong(5));
        setDateUpdated(cursor.getLong(6));
        setDateTerminated(cursor.getLong(7));
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("name", name);
        values.put("auto_created", autoCreated);
        values.put("user_hide", userHide);
        values.put("terminated", terminated);
        values.put("date_created", dateCreated);
        values.put("date_updated", dateUpdated);
        values.put("date_terminated", dateTerminated);
        return values;
    }
}
