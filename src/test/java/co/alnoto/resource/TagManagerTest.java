/*
 * Tests TagManager's writing and removal of tags, checking TagRepository in memory and after init
 * reloads it from the database. The photos come from ResourceFileManagerTest.addPhoto. The tag
 * helper writes a set of names for one resource uid through a DAO acquired just for that call. The
 * three cases are: counts and the cleared flag surviving a reload, an auto-created tag losing that
 * mark when written with the last argument false, and removal of a tag from a locked photo.
 */
package co.alnoto.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import co.alnoto.App;
import co.alnoto.database.DatabaseHelper;
import co.alnoto.database.TagRepository;
import co.alnoto.database.model.Resource;
import co.alnoto.database.model.Tag;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TagManagerTest {

    /**
     * The names go through a HashSet, so a name passed twice is written once. The last argument is
     * true here, unlike the user-typed save in the second test.
     */
    private static void tag(TagRepository repo, String uid, String... tags) {
        TagManager.getInstance().writeTagsToDb(DatabaseHelper.acquire().getDao(), repo.getResources().get(uid),
                new HashSet<>(Arrays.asList(tags)), true);
        DatabaseHelper.release();
    }

    @Test
    public void tagsWrittenToTheDbAreThereAfterAReload() throws Exception {
        ResourceFileManagerTest.addPhoto("p1", new byte[1]);
        TagRepository repo = TagRepository.getInstance();

        tag(repo, "p1", "cat", "dog");
        // Only one photo carries the tag, so its count is 1 before the reload and stays 1 after
        // it.
        assertEquals(1, repo.getTag("cat").getCount());
        repo.init();

        List<Tag> tags = repo.getTagMap().getValues("p1");
        // The two names are compared as sets, so the test does not depend on the order getValues
        // returns.
        assertEquals(new HashSet<>(Arrays.asList("cat", "dog")), new HashSet<>(Arrays.asList(tags.get(0).getName(), tags.get(1).getName())));
        assertEquals(1, repo.getTag("cat").getCount());
        // After the reload, the tagged resource reports isCleared true.
        assertTrue(repo.getResources().get("p1").isCleared());
    }

    @Test
    public void aFolderTagThatTheUserAppliesIsNoLongerAutoCreatedAfterAReload() throws Exception {
        ResourceFileManagerTest.addPhoto("p1", new byte[1]);
        TagRepository repo = TagRepository.getInstance();
        Tag camera = new Tag("camera");
        // The tag is registered as auto-created, like a folder tag, before the user's write; the
        // reload must then show it as not auto-created.
        camera.setAutoCreated(true);
        repo.addTag(camera);

        // as the gallery and the details screen save the tags that the user typed
        TagManager.getInstance().writeTagsToDb(DatabaseHelper.acquire().getDao(), repo.getResources().get("p1"),
                new HashSet<>(Arrays.asList("camera", "cat")), false);
        DatabaseHelper.release();
        repo.init();

        assertFalse(repo.getTag("camera").isAutoCreated());
        assertFalse(repo.getTag("cat").isAutoCreated());
    }

    @Test
    public void removingATagOfLockedPhotosOnlyTakesItOffThem() throws Exception {
        Resource locked = ResourceFileManagerTest.addPhoto("p1", new byte[1]);
        locked.setLocked(true);
        DatabaseHelper.acquire().getDao().updateByUid(locked);
        DatabaseHelper.release();
        TagRepository repo = TagRepository.getInstance();
        tag(repo, "p1", "secret");

        // The callback does nothing, so the assertions below assume the repository has already
        // changed by the time removeTag returns.
        TagManager.getInstance().removeTag(App.getInstance(), DatabaseHelper.acquire().getDao(), repo.getTag("secret"),
                new TagManager.TagCallback() {
                    @Override public void onFailure() { }
                    @Override public void onSuccess(TagRepository tagRepository) { }
                });
        DatabaseHelper.release();

        // The tag is gone both from the photo's tag list and from the map of locked resources by
        // tag.
        assertEquals(Collections.emptyList(), repo.getTagMap().getValues("p1"));
        assertFalse(repo.getResourcesByTag(true).containsKey(Tag.normalizeUid("secret")));
    }
}
