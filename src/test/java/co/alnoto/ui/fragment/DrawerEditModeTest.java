/*
 * Checks that the drawer's edit mode turns on from the edit-tags entry and turns off again from
 * the header's right-hand button, using the shared gallery fixture and simulated taps.
 */
package co.alnoto.ui.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import co.alnoto.R;
import co.alnoto.Touch;
import co.alnoto.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The drawer's edit mode, entered and left by taps over the gallery. */
@RunWith(RobolectricTestRunner.class)
public class DrawerEditModeTest {

    @Test
    public void doneLeavesTheDrawersEditMode() throws Exception {
        MainActivity activity = GalleryFixture.startGallery();

        // Opens the drawer first so its edit-tags entry can receive the tap.
        Touch.tap(activity.findViewById(R.id.btn_drawer));
        Touch.tap(activity.findViewById(R.id.v_drawer_bottom_edit_tags));
        assertTrue(activity.isEditMode());
        Touch.tap(activity.findViewById(R.id.a_main_drawer_header_right));
        assertFalse(activity.isEditMode());
    }
}
