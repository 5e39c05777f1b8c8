/*
 * Represents one link row between a resource and a tag, stored by their uids, together with the
 * time the link was made. It has no uid of its own, so getUid always throws. MemoryDatabase.load
 * reads these rows and resolves both uids against its tag and resource maps.
 */
package co.alnoto.database.model;

import android.content.ContentValues;
import android.database.Cursor;

import co.alnoto.database.UnsupportedMethodException;

public class TagRelation extends DatabaseModel {
    private String resourceUid;
    private String tagUid;
    private long dateRelated = System.currentTimeMillis();

    public TagRelation() {
        super();
    }

    /**
     * Copies the two uids at construction, so later uid changes on the resource or tag are not
     * reflected; dateRelated is the construction time.
     */
    public TagRelation(Resource resource, Tag tag) {
        this();
        resourceUid = resource.getUid();
        tagUid = tag.getUid();
    }

    @Override
    public String getUid() throws UnsupportedMethodException {
        throw new UnsupportedMethodException();
    }

    public String getResourceUid() {
        return resourceUid;
    }

    public void setResourceUid(String resourceUid) {
        this.resourceUid = resourceUid;
    }

    public String getTagUid() {
        return tagUid;
    }

    public void setTagUid(String tagUid) {
        this.tagUid = tagUid;
    }

    public void setDateRelated(long dateRelated) {
        this.dateRelated = dateRelated;
    }

    @Override
    public void loadFromCursor(Cursor cursor) {
        setResourceUid(cursor.getString(0));
        setTagUid(cursor.getString(1));
        setDateRelated(cursor.getLong(2));
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();

        values.put("resource_uid", resourceUid);
        values.put("tag_uid", tagUid);
        values.put("date_related", dateRelated);

        return values;
    }
}
