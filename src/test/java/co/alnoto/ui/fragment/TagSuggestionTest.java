/*
 * Tests the tag keyboard: with trip already linked to a second photo, selecting the first photo
 * and opening the keyboard shows trip as the first suggestion chip, and tapping it and then add
 * must link trip to the selected photo.
 */
package co.alnoto.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.alnoto.R;
import co.alnoto.Touch;
import co.alnoto.database.TagRepository;
import co.alnoto.database.model.Resource;
import co.alnoto.database.model.Tag;
import co.alnoto.ui.activity.MainActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The gallery's tag keyboard: a photo tagged from its suggestion chips. */
@RunWith(RobolectricTestRunner.class)
public class TagSuggestionTest {

    @Test
    public void aTagPickedFromTheSuggestionChipsTagsTheSelectedPhoto() throws Exception {
        GalleryFixture.add("p1", 1, false, false);
        Resource other = GalleryFixture.add("p2", 2, false, false);
        TagRepository repo = TagRepository.getInstance();
        Tag trip = new Tag("trip");
        trip.setTerminated(false);
        repo.addTag(trip);
        // Linking trip to p2 makes it an existing, used tag before the gallery starts.
        repo.linkTag(other, trip);
        MainActivity activity = GalleryFixture.startGallery();

        // Select mode comes first, so the tap on the photo's cell selects it.
        Touch.tap(activity.findViewById(R.id.header_select));
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
        Touch.tap(grid.getChildAt(1));
        Touch.tap(activity.findViewById(R.id.tag_keyboard_hash));
        ViewGroup pager = (ViewGroup) activity.findViewById(R.id.suggestion_tag_pager);
        ViewGroup page = (ViewGroup) pager.getChildAt(0);
        View chip = page.getChildAt(0);
        assertEquals("#trip", ((TextView) chip.findViewById(R.id.tag_name)).getText().toString());
        Touch.tap(chip);
        Touch.tap(activity.findViewById(R.id.add_tags));
        // settle lets the background save and the looper's work finish before the repository is
        // read.
        GalleryFixture.settle();

        List<Tag> tags = repo.getTagMap().getValues("p1");
        assertEquals(1, tags.size());
        assertEquals("trip", tags.get(0).getName());
    }
}
