/*
 * Tests the gallery fragment on rows inserted through GalleryFixture, where 72-hour-old rows count
 * as the past and 1-hour-old rows as today. Each test starts the main screen, switches the
 * gallery's mode by a direct call, a tap or a touch gesture, and compares the uids in the
 * adapter's data, which shown sorts so the expected strings are stable.
 */
package co.alnoto.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import co.alnoto.R;
import co.alnoto.Touch;
import co.alnoto.database.TagRepository;
import co.alnoto.database.model.Resource;
import co.alnoto.database.model.Tag;
import co.alnoto.model2.GalleryFilter;
import co.alnoto.prefs.AppPrefs;
import co.alnoto.ui.activity.MainActivity;
import co.alnoto.ui.adapter.ResourceGridAdapter;
import co.alnoto.ui.fragment.lock.LockChangePasswordFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The gallery grid: its modes, each filled by its loader, its reload after a change, and pull to refresh. */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {

    private static MainFragment gallery(MainActivity activity) {
        // The fragment is found by its class name, used as its tag.
        return (MainFragment) activity.getSupportFragmentManager().findFragmentByTag(MainFragment.class.getName());
    }

    private static String shown(MainFragment fragment) {
        RecyclerView grid = (RecyclerView) fragment.getView().findViewById(R.id.recycler);
        TreeSet<String> uids = new TreeSet<>();
        // This reads the adapter's data rather than the visible rows, so items scrolled off screen
        // still count.
        for (Resource r : ((ResourceGridAdapter) grid.getAdapter()).getResources()) uids.add(r.getUid());
        return uids.toString();
    }

    @Test
    public void galleryModesPickTheirMedia() throws Exception {
        Resource old = GalleryFixture.add("old", 72, false, false);
        GalleryFixture.add("old2", 72, false, false);
        GalleryFixture.add("new", 1, false, false);
        // The arguments are uid, age in hours, whether the row is cleared and whether it is
        // trashed.
        GalleryFixture.add("done", 1, true, false);
        GalleryFixture.add("trashed", 1, false, true);
        TagRepository repo = TagRepository.getInstance();
        Tag trip = new Tag("trip");
        repo.addTag(trip);
        repo.linkTag(old, trip);
        MainFragment fragment = gallery(GalleryFixture.startGallery());
        // The default view drops the trashed row but keeps the cleared one.
        assertEquals("[done, new, old, old2]", shown(fragment));

        fragment.showTodayGallery();
        // Today's view keeps only the 1-hour-old row that is neither cleared nor trashed.
        assertEquals("[new]", shown(fragment));
        fragment.onHeaderPastClick();
        assertEquals("[old, old2]", shown(fragment));
        fragment.showGallery(GalleryFilter.Untagged);
        // Untagged leaves out old, which is linked to trip, and still shows the cleared row.
        assertEquals("[done, new, old2]", shown(fragment));
        fragment.setSearchTags(new ArrayList<>(Arrays.asList("trip")));
        // Searching for the tag trip shows only the row linked to it.
        assertEquals("[old]", shown(fragment));
    }

    @Test
    public void pastIsReachedByTappingTheSwitchInCleanUpMode() throws Exception {
        GalleryFixture.add("old", 72, false, false);
        GalleryFixture.add("old2", 72, false, false);
        GalleryFixture.add("new", 1, false, false);
        MainActivity activity = GalleryFixture.startGallery();
        MainFragment fragment = gallery(activity);

        Touch.tap(activity.findViewById(R.id.bottom_bar_cleanup));
        assertEquals("[new]", shown(fragment));
        Touch.tap(activity.findViewById(R.id.header_past));
        assertEquals("[old, old2]", shown(fragment));
    }

    @Test
    public void keepingAGroupOfSimilarShotsClearsItFromThePastView() throws Exception {
        GalleryFixture.add("a", 72, false, false);
        GalleryFixture.add("b", 72, false, false);
        MainActivity activity = GalleryFixture.startGallery();
        MainFragment fragment = gallery(activity);
        fragment.onHeaderPastClick();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
        View cell = grid.getLayoutManager().findViewByPosition(2);
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same spot, 5 pixels inside the cell, make a tap on
        // that row.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cell.getLeft() + 5, cell.getTop() + 5, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, cell.getLeft() + 5, cell.getTop() + 5, 0));
        // 400 ms of looper time lets the tap's delayed handling run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        activity.findViewById(R.id.keep_all).performClick();
        // lets ButterKnife take clicks again
        shadowOf(Looper.getMainLooper()).idle();
        // After keep-all, both rows must be gone from the past view.
        assertEquals("[]", shown(fragment));
    }

    @Test
    public void pullingDownTheGalleryOpensThePasscodeScreen() throws Exception {
        // An empty lock password is set before the gallery starts.
        AppPrefs.getInstance().setLockPass("");
        MainActivity activity = GalleryFixture.startGallery();
        View pulling = activity.findViewById(R.id.pullingLayout);
        long t = SystemClock.uptimeMillis();
        pulling.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // The finger moves from y=10 down to y=410 in 20 steps of 20 pixels, then lifts at 410.
        for (int y = 20; y <= 400; y += 20) {
            pulling.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, 10 + y, 0));
        }
        pulling.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 410, 0));
        // The header scrolls back in real time before the listener runs.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The pull must end with the passcode change screen in the main container.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof LockChangePasswordFragment);
    }
}
