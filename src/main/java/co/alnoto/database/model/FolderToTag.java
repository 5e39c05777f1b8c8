/*
 * Holds one row that pairs a folder name with a tag name under a uid, plus a selected flag that
 * lives only in memory. The three stored values move through loadFromCursor and toContentValues.
 * selected is left out of both, so an object filled from a cursor keeps its existing value, which
 * is false for a new object.
 */
package co.alnoto.database.model;

import android.content.ContentValues;
import android.database.Cursor;

public class FolderToTag extends DatabaseModel {
    private String folderName;
    private String uid;
    private String tagName;
    private boolean selected; // not in db

    public FolderToTag() {
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String getUid() {
        return uid;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public void loadFromCursor(Cursor cursor) {
        setUid(cursor.getString(0));
        folderName = cursor.getString(1);
        setFolderName(folderName);
        setTagName(cursor.getString(2));
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("folder", folderName);
        values.put("tag", tagName);
        return values;
    }

    @Override
    public String toString() {
        return "FolderToTag{" +
                "folderName='" + folderName + '\'' +
                ", uid='" + uid + '\'' +
                ", tagName='" + tagName + '\'' +
                ", selected=" + selected +
                '}';
    }
}
