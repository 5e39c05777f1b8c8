/*
 * Checks the database upgrade from version 1. Each test writes a version 1 schema and rows
 * straight into the app's database file, then acquire() opens it through DatabaseHelper, which has
 * to upgrade it before the rows are read back with the current models. acquire and release are
 * paired around the queries.
 */
package co.alnoto.database;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import co.alnoto.App;
import co.alnoto.database.model.FolderToTag;
import co.alnoto.database.model.Tag;
import co.alnoto.database.model.TagRelation;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    /** An installed version 1 database, with the uid key and the relation index of the app's tables. */
    private static SQLiteDatabase version1() {
        // The same file the helper opens, so the helper finds an existing, older database and
        // upgrades it instead of creating a new one.
        SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(App.getInstance().getDatabasePath("alnoto.db"), null);
        v1.execSQL("CREATE TABLE tg_tag (uid TEXT, name TEXT, auto_created INTEGER, user_hide INTEGER, terminated INTEGER, date_created INTEGER, date_updated INTEGER, date_terminated INTEGER, PRIMARY KEY(uid))");
        v1.execSQL("CREATE TABLE tg_tag_relation (resource_uid TEXT, tag_uid TEXT, date_related INTEGER)");
        v1.execSQL("CREATE UNIQUE INDEX relation_unique_uid ON tg_tag_relation (resource_uid, tag_uid)");
        v1.execSQL("CREATE TABLE tg_folder_to_tag (uid TEXT, folder TEXT, tag TEXT)");
        return v1;
    }

    @Test
    public void upgradeFromVersion1StripsTagNamesAndRecomputesUids() {
        // Built so it cannot equal normalizeUid of the cleaned name, so the test proves the
        // upgrade recomputes uids instead of keeping them.
        String oldUid = Tag.normalizeUid("x") + "old";
        SQLiteDatabase v1 = version1();
        v1.execSQL("INSERT INTO tg_tag VALUES (?, '#My Tag', 0, 0, 0, 1, 1, 0)", new Object[]{oldUid});
        v1.execSQL("INSERT INTO tg_tag_relation VALUES ('r1', ?, 1)", new Object[]{oldUid});
        v1.execSQL("INSERT INTO tg_folder_to_tag VALUES ('f1', 'Camera', '#Camera Roll')");
        // Version 1 makes the helper treat the file as outdated and run its upgrade.
        v1.setVersion(1);
        // Closed so the helper is the only one holding the file when it opens it.
        v1.close();

        DatabaseOperator dao = DatabaseHelper.acquire().getDao();
        List<Tag> tags = dao.queryAll(Tag.class);
        List<TagRelation> relations = dao.queryAll(TagRelation.class);
        List<FolderToTag> folders = dao.queryAll(FolderToTag.class);
        DatabaseHelper.release();

        // "#My Tag" loses its hash and its space; the folder row's "#Camera Roll" becomes
        // "CameraRoll" the same way.
        assertEquals("MyTag", tags.get(0).getName());
        assertEquals(Tag.normalizeUid("MyTag"), tags.get(0).getUid());
        assertEquals(Tag.normalizeUid("MyTag"), relations.get(0).getTagUid());
        assertEquals("CameraRoll", folders.get(0).getTagName());
    }

    @Test
    public void upgradeJoinsTagsWhoseNamesDifferOnlyBySpacesOrHashes() {
        SQLiteDatabase v1 = version1();
        // Both names clean to "MyTag", so the upgrade has to merge them into one tag.
        v1.execSQL("INSERT INTO tg_tag VALUES ('u1', '#My Tag', 0, 0, 0, 1, 1, 0), ('u2', 'My  Tag', 0, 0, 0, 1, 1, 0)");
        // After the merge r1's two links point to the same tag, and the unique (resource_uid,
        // tag_uid) index lets only one stay; with r2's link that makes 2 relations.
        v1.execSQL("INSERT INTO tg_tag_relation VALUES ('r1', 'u1', 1), ('r1', 'u2', 1), ('r2', 'u2', 1)");
        v1.setVersion(1);
        v1.close();

        DatabaseOperator dao = DatabaseHelper.acquire().getDao();
        List<Tag> tags = dao.queryAll(Tag.class);
        List<TagRelation> relations = dao.queryAll(TagRelation.class);
        DatabaseHelper.release();

        assertEquals(1, tags.size());
        assertEquals(Tag.normalizeUid("MyTag"), tags.get(0).getUid());
        assertEquals(2, relations.size());
        for (TagRelation relation : relations) assertEquals(Tag.normalizeUid("MyTag"), relation.getTagUid());
    }
}
