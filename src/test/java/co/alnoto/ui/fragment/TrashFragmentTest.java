/*
 * Tests the trash screen: with one kept and one trashed row, posting the drawer's SpinnerItem
 * event must replace the main container's content with the trash fragment, whose grid lists only
 * the trashed row.
 */
package co.alnoto.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import co.alnoto.R;
import co.alnoto.event.SpinnerItem;
import co.alnoto.ui.activity.MainActivity;
import co.alnoto.ui.adapter.ResourceGridAdapter;

import de.greenrobot.event.EventBus;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The trash screen as the drawer opens it. */
@RunWith(RobolectricTestRunner.class)
public class TrashFragmentTest {

    @Test
    public void trashOpenedFromTheDrawerListsTheTrashedMedia() throws Exception {
        GalleryFixture.add("kept", 1, false, false);
        GalleryFixture.add("trashed", 1, false, true);
        MainActivity activity = GalleryFixture.startGallery();

        // Posting a SpinnerItem on the default EventBus opens the trash screen.
        EventBus.getDefault().post(new SpinnerItem());
        // 600 ms of looper time lets the fragment change and its data load finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        TrashFragment trash = (TrashFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        RecyclerView grid = (RecyclerView) trash.getView().findViewById(R.id.recycler);
        ResourceGridAdapter adapter = (ResourceGridAdapter) grid.getAdapter();
        assertEquals(1, adapter.getResources().size());
        assertEquals("trashed", adapter.getResources().get(0).getUid());
    }
}
