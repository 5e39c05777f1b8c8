/*
 * Owns the single SQLite helper for the tag database and shares it through a reference count: each
 * acquire must be paired with one release, and the last release drops the cached DatabaseOperator
 * and closes the database. onCreate builds the resource, tag, relation and folder-to-tag tables at
 * schema version 2. onUpgrade from version 1 rewrites tag names and uids through Tag's helpers
 * inside one transaction. getDao lazily wraps the writable database, so callers between acquire
 * and release share one operator.
 */
package co.alnoto.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import co.alnoto.App;
import co.alnoto.database.model.Tag;

import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static volatile DatabaseHelper instance;

    private DatabaseOperator dao;

    private AtomicInteger refCount = new AtomicInteger(0);

    /**
     * 取得DatabaseHelper實體，使用完成後必須呼叫release()。
     */
    public static synchronized DatabaseHelper acquire() {
        // The first acquire builds the helper with the application context and later ones reuse
        // it; the object outlives release, so after a close the next getDao reopens the database.
        if (instance == null) {
            // Use App's context
            instance = new DatabaseHelper(App.getInstance());
        }

        // Raised under the class lock, so a concurrent release cannot reach zero between creation
        // and hand-out.
        instance.refCount.incrementAndGet();

        return instance;
    }

    /**
     * 減低reference count，如果是0則close
     */
    public static synchronized void release() {
        // Calling release before any acquire throws NullPointerException, as instance is still
        // null; a release after the count reached zero throws IllegalStateException below.
        int count = instance.refCount.decrementAndGet();
        if (count == 0) {
            // Dropping the operator makes the next getDao wrap a freshly opened database instead
            // of the closed handle.
            instance.setDao(null);
            instance.close();
        } else if (count < 0) {
            throw new IllegalStateException("DatabaseHelper's reference count < 0");
        }
    }

    public DatabaseHelper(Context context) {
        // Version 2 here is what triggers onUpgrade for files created at version 1.
        super(context, "alnoto.db", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // create tables
        db.execSQL("CREATE TABLE tg_resource ('uid' TEXT(32,0) NOT NULL, 'media_id' INTEGER NOT NULL, 'mime_type' TEXT(20,0) NOT NULL, 'type' TEXT(1,0) NOT NULL, 'path' TEXT(255,0) NOT NULL, 'width' INTEGER NOT NULL, 'height' INTEGER NOT NULL, 'terminated' INTEGER(1,0) NOT NULL DEFAULT 0, 'locked' INTEGER(1,0) NOT NULL DEFAULT 0, 'original_path' TEXT(255,0) NOT NULL,'date_created' INTEGER(10,0) NOT NULL, 'date_updated' INTEGER(10,0) NOT NULL, 'date_terminated' INTEGER(10,0) NOT NULL, 'date_locked' INTEGER(10,0) NOT NULL, 'orientation' INTEGER(10,0) NOT NULL DEFAULT 0, 'cleared' INTEGER NOT NULL DEFAULT 0,'latitude' REAL, 'longitude' REAL, 'location' TEXT, PRIMARY KEY('uid') )");
        // uid is the primary key, which is what makes onUpgrade's uid update collide when two tags
        // clean to the same uid.
        db.execSQL("CREATE TABLE tg_tag ('uid' TEXT(32,0) NOT NULL, 'name' TEXT(20,0) NOT NULL, 'auto_created' INTEGER(1,0) NOT NULL DEFAULT 0, 'user_hide' INTEGER(1,0) NOT NULL DEFAULT 0, 'terminated' INTEGER(1,0) NOT NULL DEFAULT 0, 'date_created' INTEGER(10,0) NOT NULL, 'date_updated' INTEGER(10,0) NOT NULL, 'date_terminated' INTEGER(10,0) NOT NULL, PRIMARY KEY('uid') )");
        db.execSQL("CREATE TABLE tg_tag_relation ('resource_uid' TEXT(32,0) NOT NULL, 'tag_uid' TEXT(32,0) NOT NULL, 'date_related' INTEGER(10,0) NOT NULL );");
        // This unique pair means a resource can be linked to a tag once; a second insert of the
        // same pair fails.
        db.execSQL("CREATE UNIQUE INDEX 'relation_unique_uid' ON tg_tag_relation ('resource_uid', 'tag_uid')");
        db.execSQL("CREATE TABLE tg_folder_to_tag ('uid' TEXT NOT NULL, 'folder' TEXT NOT NULL, 'tag' TEXT NOT NULL, PRIMARY KEY('uid'))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the step from version 1 exists; a database already at version 2 is left as it is.
        if (oldVersion < 2) {
            // Both normalization passes run in this one transaction and are committed together at
            // the end.
            db.beginTransaction();

            // 將Tag的name正規化
            Cursor c = db.query("tg_tag", null, null, null, null, null, null);
            if (c != null) {
                // 更新tag
                while (c.moveToNext()) {
                    // Columns are read by position, relying on uid and name being the first two
                    // columns of tg_tag as created above.
                    String originalUid = c.getString(0);
                    String name = c.getString(1);
                    String newName = Tag.stripSpacesAndHashes(name);

                    if (!TextUtils.equals(newName, name)) {
                        // The new uid is derived from the cleaned name, not from the old uid.
                        String editedUid = Tag.normalizeUid(newName);

                        // 更新tag對應的uid及name
                        ContentValues cv = new ContentValues();
                        cv.put("uid", editedUid);
                        cv.put("name", newName);
                        // If another row already holds editedUid, the primary key conflict is
                        // ignored and zero rows change, so the old row is deleted and the tag
                        // merges into the existing one.
                        if (db.updateWithOnConflict("tg_tag", cv, "uid=?",
                                new String[]{originalUid}, SQLiteDatabase.CONFLICT_IGNORE) == 0) {
                            db.delete("tg_tag", "uid=?", new String[]{originalUid});
                        }

                        // 更換tag relation中tag對應的uid
                        cv.clear();
                        cv.put("tag_uid", editedUid);
                        // Relations are moved row by row; one whose resource is already linked to
                        // editedUid hits the unique index, is skipped and keeps the old tag_uid.
                        db.updateWithOnConflict("tg_tag_relation", cv,
                                "tag_uid=?", new String[]{originalUid}, SQLiteDatabase.CONFLICT_IGNORE);
                        // Those skipped leftovers still point at the old uid and are removed here;
                        // when the uid stayed the same nothing is deleted.
                        if (!TextUtils.equals(editedUid, originalUid)) {
                            db.delete("tg_tag_relation", "tag_uid=?", new String[]{originalUid});
                        }
                    }
                }

                c.close();
            }

            // 將folder to tag的tag資料正規化
            c = db.query("tg_folder_to_tag", null, null, null, null, null, null);
            if (c != null) {
                // 更新tag
                while (c.moveToNext()) {
                    // uid is column 0 and the tag text column 2 of tg_folder_to_tag, read by
                    // position.
                    String uid = c.getString(0);

                    // tag
                    String name = c.getString(2);
                    String newName = Tag.stripSpacesAndHashes(name);

                    // 更新tag資料
                    ContentValues cv = new ContentValues();
                    cv.put("tag", newName);
                    // Only rows whose tag text changed are written; the folder column is never
                    // touched.
                    if (!TextUtils.equals(newName, name)) {
                        db.update("tg_folder_to_tag", cv,
                                "uid=?", new String[] {uid});
                    }
                }
                c.close();
            }

            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }

    public DatabaseOperator getDao() {
        // Callers are expected to hold an acquire; getWritableDatabase opens the file if it is not
        // open.
        if (dao == null) {
            dao = new DatabaseOperator(getWritableDatabase());
        }

        return dao;
    }

    private void setDao(DatabaseOperator dao) {
        this.dao = dao;
    }
}
