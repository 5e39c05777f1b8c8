/*
 * Tests the gallery grid adapter's selection rules on a real RecyclerView with a three-column
 * layout manager. setUp loads five photos into the adapter, turns selection on and lays out the
 * view, so holderAt can find bound holders. Each test calls a selection method with an adapter
 * position and reads the result through selected, which sorts the selected uids.
 */
package co.alnoto.ui.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import co.alnoto.database.model.Resource;
import co.alnoto.ui.adapter.holder.ResourceHolder;
import co.alnoto.ui.widget.recycler.SmoothGridLayoutManager;

import java.util.ArrayList;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The gallery grid's selection, set up as MainFragment sets it up: the top header at position 0,
 * then photos r0..r4 taken at 0 s, 50 s, 100 s, 300 s and 350 s at positions 1..5.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceGridAdapterTest {
    private RecyclerView recyclerView;
    private ResourceGridAdapter adapter;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        recyclerView = new RecyclerView(context);
        // Three columns.
        SmoothGridLayoutManager layoutManager = new SmoothGridLayoutManager(context, 3);
        recyclerView.setLayoutManager(layoutManager);
        adapter = ResourceGridAdapter.createGrid(context, recyclerView, layoutManager);
        recyclerView.setAdapter(adapter);

        ArrayList<Resource> resources = new ArrayList<>();
        // The gaps between neighbours are 50, 50, 200 and 50 seconds; setDateCreated takes
        // milliseconds, hence the multiplication by 1000.
        long[] seconds = {0, 50, 100, 300, 350};
        for (int i = 0; i < seconds.length; i++) {
            Resource resource = new Resource();
            resource.setUid("r" + i);
            resource.setType("I");
            resource.setMimeType("image/jpeg");
            resource.setDateCreated(seconds[i] * 1000);
            resources.add(resource);
        }
        adapter.setData(ResourceGridAdapter.ViewMode.Grid, resources, null, true);
        adapter.setSelectionEnabled(true);
        layout();
    }

    private void layout() {
        // Measuring and laying out at 300 by 2000 pixels binds the holders; without it
        // findViewHolderForAdapterPosition returns null.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 300, 2000);
    }

    private String selected() {
        // A TreeSet sorts the keys, so the string does not depend on map order.
        return new TreeSet<>(adapter.getSelectedResources().keySet()).toString();
    }

    private ResourceHolder holderAt(int position) {
        return (ResourceHolder) recyclerView.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void tapTogglesOnePhotoAndItsMark() {
        // Position 2 holds r1, because each photo sits one position after its index.
        adapter.toggleSelection(holderAt(2), true);
        assertEquals("[r1]", selected());
        assertEquals(View.VISIBLE, holderAt(2).mSelectMarkView.getVisibility());

        adapter.toggleSelection(holderAt(2), false);
        assertEquals("[]", selected());
        assertEquals(View.GONE, holderAt(2).mSelectMarkView.getVisibility());
    }

    @Test
    public void selectByDateTakesNeighboursChainedWithinAMinuteUpToTheLastPhoto() {
        // Position 3 is r2. The chain reaches r1 (50 s back) and r0 (50 s further), but not r3,
        // which is 200 s away, giving r0 to r2.
        adapter.selectByDate(3, true);
        assertEquals("[r0, r1, r2]", selected());

        // From r3 the chain reaches r4 (50 s later) but stops at r2 (200 s earlier), adding r3 and
        // r4.
        adapter.selectByDate(4, true);
        assertEquals("[r0, r1, r2, r3, r4]", selected());
        assertEquals(View.VISIBLE, holderAt(5).mSelectMarkView.getVisibility());

        // Deselecting from r1 clears the whole r0 to r2 group and leaves r3 and r4.
        adapter.selectByDate(2, false);
        assertEquals("[r3, r4]", selected());
    }

    @Test
    public void selectRangeFillsUpToTheNearestSelectedPhotoBeforeOrAfter() {
        adapter.toggleSelection(holderAt(5), true);
        // With r4 at position 5 already selected, a range from r1 fills forward up to it.
        adapter.selectRange(2);
        assertEquals("[r1, r2, r3, r4]", selected());

        adapter.clearSelection();
        // The layout is run again after clearing, so holderAt returns freshly bound holders.
        layout();
        adapter.toggleSelection(holderAt(1), true);
        // With r0 selected, a range from r2 fills backward to it.
        adapter.selectRange(3);
        assertEquals("[r0, r1, r2]", selected());
    }
}
