/*
 * Builds three tags in the shared TagRepository, fills a DrawerTagListLayout from it and reads the
 * order out of its ReorderableTagAdapter. A second layout is then built from the same repository,
 * to check that a drag order outlives the view that made it. The sort button is clicked three
 * times, and each click must give the next order.
 */
package co.alnoto.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import co.alnoto.database.TagRepository;
import co.alnoto.database.model.Resource;
import co.alnoto.database.model.Tag;
import co.alnoto.manager.DrawerTagManager;
import co.alnoto.prefs.AppPrefs;
import co.alnoto.ui.adapter.ReorderableTagAdapter;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The drawer's tag list as MainActivity fills it: b is on 3 photos, c on 2, a on 1; a is the
 * newest tag and b the oldest.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerTagListLayoutTest {

    /**
     * Links the given number of new resources, with uids built from the tag name, so "b" with 3
     * gets b0, b1 and b2; these counts decide the most-used order.
     */
    private static void addTag(TagRepository repo, String name, long created, int photos) {
        Tag tag = new Tag(name);
        tag.setDateCreated(created);
        repo.addTag(tag);
        for (int i = 0; i < photos; i++) {
            Resource photo = new Resource();
            photo.setUid(name + i);
            repo.linkTag(photo, tag);
        }
    }

    private static String names(DrawerTagListLayout drawer) {
        ArrayList<String> names = new ArrayList<>();
        for (Tag tag : ((ReorderableTagAdapter) drawer.mTagRecyclerView.getAdapter()).getItems()) {
            names.add(tag.getName());
        }
        return names.toString();
    }

    @Test
    public void dragOrderIsKeptAndSortButtonCyclesAbcMostUsedStar() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TagRepository repo = TagRepository.getInstance();
        // The repository is a singleton shared across tests, so it is emptied first; the copy
        // avoids removing from the list being walked.
        for (Tag tag : new ArrayList<>(repo.getTagList())) repo.removeTag(tag);
        AppPrefs.getInstance().setFolderToTagCreated(true);
        DrawerTagManager.getInstance().setLocked(false, false);
        addTag(repo, "b", 1, 3);
        addTag(repo, "a", 3, 1);
        addTag(repo, "c", 2, 2);

        DrawerTagListLayout drawer = new DrawerTagListLayout(activity, null);
        activity.setContentView(drawer);
        drawer.setTagList(repo);
        assertEquals("[b, c, a]", names(drawer));

        // A drag of b to the bottom, one row per step as TagTouchCallback.onMove reports it.
        ReorderableTagAdapter adapter = (ReorderableTagAdapter) drawer.mTagRecyclerView.getAdapter();
        // [b, c, a] becomes [c, b, a] after the first step and [c, a, b] after the second.
        adapter.moveTag(0, 1);
        adapter.moveTag(1, 2);
        DrawerTagListLayout reopened = new DrawerTagListLayout(activity, null);
        activity.setContentView(reopened);
        reopened.setTagList(repo);
        assertEquals("[c, a, b]", names(reopened));

        // Alphabetical first, then by photo count (b 3, c 2, a 1), then newest creation first (a
        // 3, c 2, b 1).
        String[] expected = {"[a, b, c]", "[b, c, a]", "[a, c, b]"};
        for (String order : expected) {
            reopened.mBottomSorting.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(order, names(reopened));
        }
    }
}
