/*
 * Keeps tags, resources and their links in an in-memory MemoryDatabase and mirrors each change
 * into SQLite. Each mutating method edits the store first, then acquires DatabaseHelper, writes
 * through its DatabaseOperator and releases it, keeping the reference count balanced per call.
 * Reads are served from the store alone. renameTag is the involved case: it rekeys the tag in the
 * store's tag map, in both resource-by-tag lists, and in the tag and relation tables.
 */
package co.alnoto.database;

import android.content.ContentValues;
import android.text.TextUtils;

import co.alnoto.database.model.DatabaseModel;
import co.alnoto.database.model.Resource;
import co.alnoto.database.model.Tag;
import co.alnoto.database.model.TagRelation;
import co.alnoto.util.ListMultiMap;
import co.alnoto.util.MultiMapUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class TagRepository {
    /**
     * volatile so the double-checked lock in getInstance publishes a fully built repository to
     * other threads.
     */
    private static volatile TagRepository instance;

    public static boolean hasInstance() {
        return instance != null;
    }

    public static TagRepository getInstance() {
        if (instance == null) {
            synchronized (TagRepository.class) {
                if (instance == null) {
                    instance = new TagRepository();
                }
            }
        }

        return instance;
    }

    private MemoryDatabase store;

    private TagRepository() {
        init();
    }

    /**
     * Public, so calling it again swaps in a freshly loaded store; maps taken from the old store
     * no longer follow changes.
     */
    public void init() {
        store = new MemoryDatabase();
        store.load();
    }

    public LinkedHashMap<String,Resource> getResources() {
        return store.getResources();
    }

    public Collection<Resource> getResourceList() {
        return store.listResources();
    }

    public void addTag(Tag tag) {
        store.addTag(tag);

        // insert to database
        DatabaseOperator dao = DatabaseHelper.acquire().getDao();
        // A uid already present makes this insert return -1 without throwing, since uid is
        // tg_tag's primary key.
        dao.insert(tag);

        DatabaseHelper.release();
    }

    public void removeTag(Tag tag) {
        store.removeTag(tag);

        // remove from database
        DatabaseOperator dao = DatabaseHelper.acquire().getDao();
        // The tag row goes first, then every relation row carrying its uid, so no link is left
        // pointing at the removed tag.
        dao.deleteByUid(tag);

        // 連同所有的 tag relation 也刪除
        dao.delete(TagRelation.class, "tag_uid=?", new String[] {tag.getUid()});

        DatabaseHelper.release();
    }

    public LinkedHashMap<String,Tag> getTags() {
        return store.getTags();
    }

    public Collection<Tag> getTagList() {
        return store.listTags();
    }

    public Tag getTag(String uid) {
        // Normalizing first lets the caller pass a raw, unnormalized uid.
        uid = Tag.normalizeUid(uid);

        return getTags().get(uid);
    }

    public Collection<Tag> getFilteredTags(boolean filtered, boolean recycleBin) {
        List<Tag> list = new ArrayList<>();

        for(Tag tag: getTagList()) {
            if (filtered) {
                // 過濾未被使用到的tag
                if(MultiMapUtils.hasNoValues(getResourcesByTag(recycleBin), tag.getUid())){
                    continue;
                }
            }
            list.add(tag);
        }

        return list;
    }

    public HashMap<String, Tag> getTagMapForResource(Resource resource) {
        HashMap<String, Tag> tags = new HashMap<>();

        // getTagMap is keyed by resource uid; a resource with no tags gives null and so an empty
        // map.
        List<Tag> list = getTagMap().getValues(resource.getUid());

        if (list != null) {
            for(Tag tag : list) {
                tags.put(tag.getUid(), tag);
            }
        }

        return tags;
    }

    /**
     * 為 Resource 指定一個 Tag
     */
    public void linkTag(Resource resource, Tag tag) {
        store.linkTag(resource, tag);

        // insert to database
        DatabaseOperator dao = DatabaseHelper.acquire().getDao();
        // Linking the same pair twice collides with the unique relation index, so this insert
        // returns -1 and no second row appears.
        dao.insert(new TagRelation(resource, tag));

        DatabaseHelper.release();
    }

    /**
     * 為 Resource 取消指定一個 Tag
     */
    public void unlinkTag(Resource resource, Tag tag) {
        store.unlinkTag(resource, tag);

        // remove from database
        DatabaseOperator dao = DatabaseHelper.acquire().getDao();
        dao.delete(TagRelation.class,
                "resource_uid=? AND tag_uid=?",
                new String[] {resource.getUid(),
                        tag.getUid()});
        // The store has lowered the count; the tag row is written again through updateByUid.
        tag.setDateUpdated(tag.getDateUpdated());
        dao.updateByUid(tag);

        DatabaseHelper.release();
    }

    /**
     * Update single model to database
     */
    public void updateModel(DatabaseModel model) {
        // update database
        DatabaseOperator dao = DatabaseHelper.acquire().getDao();
        dao.updateByUid(model);

        DatabaseHelper.release();
    }

    public ListMultiMap<String,Tag> getTagMap() {
        return store.getResourceTags();
    }

    public ListMultiMap<String, Resource> getResourcesByTag(boolean recycleBin) {
        return store.getResourcesByTag(recycleBin);
    }

    /**
     * Rename Tag Name
     */
    public void renameTag(Tag tag, String originalName) {
        // originalName holds the name being applied; it is trimmed, and null or blank input
        // changes nothing.
        if (originalName == null) return;

        originalName = originalName.trim();

        if (TextUtils.isEmpty(originalName)) return;

        String originalUid = tag.getUid();

        ///////////////////////////////////////
        //
        // Edit memory db cache
        //
        ///////////////////////////////////////
        HashMap<String,Tag> tags = store.getTags();
        // Removing under the old uid first means an unknown tag ends the rename with no database
        // work.
        Tag editTag = tags.remove(tag.getUid());

        if (editTag != null) {
            ///////////////////////////////////////
            //
            // Edit database
            //
            ///////////////////////////////////////
            DatabaseOperator dao = DatabaseHelper.acquire().getDao();

            String editedUid = Tag.normalizeUid(originalName);
            // The tag object is renamed even when editedUid is already taken; in that case it is
            // not stored under that key and its row is not updated, yet its resources are still
            // merged into the existing key below.
            editTag.setUid(editedUid);
            editTag.setName(originalName);

            // move new tag to new key
            if (!tags.containsKey(editedUid)) {
                // add new tag
                tags.put(editedUid, editTag);

                // edit tag
                dao.update(editTag, "uid=?", new String[] {originalUid});
            }

            // replace tag in the non-recycle-bin list
            ListMultiMap<String, Resource> resourcesList = store.getResourcesByTag(false);
            // Resources under the old uid are appended to any already under the new uid, or become
            // that key's list; the same is done for the recycle-bin list below.
            List<Resource> r = resourcesList.removeValues(originalUid);
            if( r != null ) {
                List<Resource> rList = resourcesList.getValues(editTag.getUid());
                if(rList != null) {
                    rList.addAll(r);
                }
                else {
                    rList = r;
                }
                // Set even when rList was extended in place, so the key is always bound to the
                // merged list.
                resourcesList.setValues(editTag.getUid(), rList);
            }

            // replace tag from recycle bin list
            resourcesList = store.getResourcesByTag(true);
            r = resourcesList.removeValues(originalUid);
            if( r != null ) {
                List<Resource> rList = resourcesList.getValues(editTag.getUid());
                if(rList != null) {
                    rList.addAll(r);
                }
                else {
                    rList = r;
                }
                resourcesList.setValues(editTag.getUid(), rList);
            }

            // replace tag relation to new tag
            ContentValues cv = new ContentValues();
            cv.put("tag_uid", editTag.getUid());
            // All relation rows of the old uid are moved in one statement rather than row by row
            // as in onUpgrade.
            dao.update(TagRelation.class, cv, "tag_uid=?", new String[] {originalUid});

            // Release sits inside the if, matching the acquire that only happens when the tag was
            // found.
            DatabaseHelper.release();
        }
    }

    public MemoryDatabase getStore() {
        return store;
    }
}
