package co.alnoto.resource;

import static org.junit.Assert.assertEquals;

import co.alnoto.database.DatabaseHelper;
import co.alnoto.database.TagRepository;
import co.alnoto.database.model.Resource;
import co.alnoto.database.model.Tag;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TagManagerTest {

    @Test
    public void tagsWrittenToTheDbAreThereAfterAReload() throws Exception {
        Resource res = ResourceFileManagerTest.addPhoto("p1", new byte[1]);
        TagRepository repo = TagRepository.getInstance();

        TagManager.getInstance().writeTagsToDb(DatabaseHelper.acquire().getDao(), repo.getResources().get("p1"),
                new HashSet<>(Arrays.asList("cat", "dog")), true);
        DatabaseHelper.release();
        repo.init();

        List<Tag> tags = repo.getTagMap().getValues(res.getUid());
        assertEquals(2, tags.size());
        assertEquals(new HashSet<>(Arrays.asList("cat", "dog")), new HashSet<>(Arrays.asList(tags.get(0).getName(), tags.get(1).getName())));
        assertEquals(true, repo.getResources().get("p1").isCleared());
    }
}
