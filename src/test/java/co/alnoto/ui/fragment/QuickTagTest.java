/*
 * Tests the quick-tag gesture: after a photo row is stored and quick-tag slot 1 is set to trip, a
 * long press on the photo followed by a slow slide down one row must link trip to that photo in
 * the tag repository.
 */
package co.alnoto.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import co.alnoto.R;
import co.alnoto.Touch;
import co.alnoto.database.TagRepository;
import co.alnoto.database.model.Tag;
import co.alnoto.manager.QuickTagManager;
import co.alnoto.ui.activity.MainActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The quick-tag panel as a long press on a gallery photo opens it. */
@RunWith(RobolectricTestRunner.class)
public class QuickTagTest {

    @Test
    public void aLongPressAndASlideOntoAQuickTagSlotTagsThePhoto() throws Exception {
        GalleryFixture.add("p1", 1, false, false);
        MainActivity activity = GalleryFixture.startGallery();
        // Slot 1 is set only after the gallery has started, just before the gesture.
        QuickTagManager.getInstance().saveQuickTag(1, "trip", true);

        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
        View cell = grid.getChildAt(1);
        int[] at = new int[2];
        cell.getLocationInWindow(at);
        // These are the cell's centre in window coordinates, since the events go to the activity
        // rather than to the grid.
        float x = at[0] + cell.getWidth() / 2f, y = at[1] + cell.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding still for 1000 ms of frames is what turns the press into a long press.
        Touch.frames(grid, 1000);
        // Slow, one row (48 dp) down from the blank row under the finger: the first slot.
        for (int dy = 4; dy <= 48; dy += 4) {
            activity.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + dy, 0));
            Touch.frames(grid, 32);
        }
        // The finger is released on the first slot, 48 pixels below the press.
        activity.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + 48, 0));
        Touch.frames(grid, 1000);

        List<Tag> tags = TagRepository.getInstance().getTagMap().getValues("p1");
        assertEquals(1, tags.size());
        assertEquals("trip", tags.get(0).getName());
    }
}
