/*
 * Fills the shared TagRepository with four tags, gives a TagKeyboardView a photo tagged a, and
 * reads the chips on the first page of its suggestion pager. Chips are tapped with real touch
 * events. The test then checks each chip's selected state, the text of the hashtag input and the
 * set of typed tag names. Before each read, chips() runs pending main-looper work and lays the
 * view out.
 */
package co.alnoto.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.alnoto.R;
import co.alnoto.database.TagRepository;
import co.alnoto.database.model.Tag;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The tag keyboard of a photo tagged "a": b was used last, then c, then a; d was thrown away.
 */
@RunWith(RobolectricTestRunner.class)
public class TagKeyboardViewTest {
    private TagKeyboardView keyboard;

    /**
     * dateUpdated sets the suggestion order, and a terminated tag stands for a thrown-away one.
     */
    private static Tag addTag(TagRepository repo, String name, long updated, boolean terminated) {
        Tag tag = new Tag(name);
        tag.setDateUpdated(updated);
        tag.setTerminated(terminated);
        repo.addTag(tag);
        return tag;
    }

    /** The chips of the first suggestion page, with "*" marking the selected ones. */
    private String chips() {
        // Runs main-looper work posted up to 250 ms ahead before the view is measured.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        // The first pass gives the pager its width, the second lays out the pages for it.
        for (int pass = 0; pass < 2; pass++) {
            keyboard.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            keyboard.layout(0, 0, 1080, 1920);
        }
        ViewGroup page = (ViewGroup) keyboard.mSuggestionPager.getChildAt(0);
        ArrayList<String> chips = new ArrayList<>();
        for (int i = 0; i < page.getChildCount(); i++) {
            TextView name = (TextView) page.getChildAt(i).findViewById(R.id.tag_name);
            chips.add(name.getText() + (name.isSelected() ? "*" : ""));
        }
        return chips.toString();
    }

    /**
     * Sends a down and an up at (5, 5) to each chip whose text matches, so the tap goes through
     * the chip's touch handling as a finger's would.
     */
    private void tap(String chip) {
        ViewGroup page = (ViewGroup) keyboard.mSuggestionPager.getChildAt(0);
        for (int i = 0; i < page.getChildCount(); i++) {
            View view = page.getChildAt(i);
            if (chip.equals(((TextView) view.findViewById(R.id.tag_name)).getText().toString())) {
                long now = SystemClock.uptimeMillis();
                view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
                view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
            }
        }
    }

    @Test
    public void suggestsOtherLiveTagsRecentFirstAndTapTogglesThemInTheInput() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TagRepository repo = TagRepository.getInstance();
        for (Tag tag : new ArrayList<>(repo.getTagList())) repo.removeTag(tag);
        // a is the photo's own tag and d is terminated, so only b (updated 300) and c (200) are
        // suggested, the newer first.
        Tag a = addTag(repo, "a", 100, false);
        addTag(repo, "c", 200, false);
        addTag(repo, "b", 300, false);
        addTag(repo, "d", 400, true);

        keyboard = new TagKeyboardView(activity);
        activity.setContentView(keyboard);
        keyboard.setDataSet(repo);
        keyboard.setResourceTags(Collections.singletonList(a));
        assertEquals("[#b, #c]", chips());

        tap("#c");
        assertEquals("[#b, #c*]", chips());
        // Selecting the chip also writes it into the hashtag input.
        assertEquals("#c #", keyboard.mHashTagEditView.getText().toString());

        // A second tap on the same chip undoes both the selection and the typed name.
        tap("#c");
        assertEquals("[#b, #c]", chips());
        assertEquals("[]", keyboard.getCurrentInputTagNameSet().toString());
    }
}
