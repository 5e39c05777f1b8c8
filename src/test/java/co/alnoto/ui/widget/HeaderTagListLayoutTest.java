/*
 * Puts one tag, linked to one photo and recorded as recently used, into the shared TagRepository
 * and TagUsageCache. It then checks that the remove button of that tag's recent-list row empties
 * the header's adapter and drops the tag from the cache.
 */
package co.alnoto.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import co.alnoto.R;
import co.alnoto.database.TagRepository;
import co.alnoto.database.model.Resource;
import co.alnoto.database.model.Tag;
import co.alnoto.resource.TagUsageCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HeaderTagListLayoutTest {

    @Test
    public void aRecentTagRowsRemoveButtonTakesTheTagOffTheRecentList() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TagRepository repo = TagRepository.getInstance();
        Tag tag = new Tag("cat");
        repo.addTag(tag);
        Resource photo = new Resource();
        photo.setUid("photo");
        repo.linkTag(photo, tag);
        TagUsageCache.getInstance().recordTagUse(tag.getUid(), false);

        HeaderTagListLayout header = new HeaderTagListLayout(activity);
        header.setTagList(repo);
        RecyclerView rows = (RecyclerView) header.findViewById(R.id.header_tags);
        RecyclerView.Adapter recent = rows.getAdapter();
        assertEquals(1, recent.getItemCount());
        // The header is never attached or laid out, so the row is created and bound by hand to get
        // a clickable remove button.
        RecyclerView.ViewHolder row = recent.createViewHolder(rows, 0);
        recent.bindViewHolder(row, 0);
        row.itemView.findViewById(R.id.remove).performClick();

        assertEquals(0, recent.getItemCount());
        assertFalse(TagUsageCache.getInstance().recentTagTimes.containsKey(tag.getUid()));
    }
}
