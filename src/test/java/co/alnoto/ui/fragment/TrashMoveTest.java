/*
 * Drives a delete-then-restore round trip for one photo through the gallery UI. The photo exists
 * three times over: as bytes on external storage, as an entry in the installed PhoneMediaStore,
 * and as a database Resource pointing at both through its path, original path and media id 1.
 * After the delete, the store entry and the file must be gone. After the restore from the trash
 * screen, the file must be back and the Resource not terminated. Each DAO use sits between
 * DatabaseHelper.acquire() and release().
 */
package co.alnoto.ui.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import co.alnoto.PhoneMediaStore;
import co.alnoto.R;
import co.alnoto.Touch;
import co.alnoto.database.DatabaseHelper;
import co.alnoto.database.model.Resource;
import co.alnoto.ui.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A photo of the phone's media store moved to the trash from the gallery's selection, then restored. */
@RunWith(RobolectricTestRunner.class)
public class TrashMoveTest {

    @Test
    public void aSelectionMovedToTheTrashFromTheGalleryIsRestoredFromTheTrashScreen() throws Exception {
        PhoneMediaStore store = PhoneMediaStore.install();
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/p1.jpg");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        // Media id 1 here must match setMediaId(1) below, which ties the database row to this
        // store entry.
        store.images.add(PhoneMediaStore.media(1, "image/jpeg", file.getPath(), "Camera", 0));
        Resource photo = GalleryFixture.add("p1", 1, false, false);
        photo.setPath(file.getPath());
        photo.setOriginalPath(file.getPath());
        photo.setType("I");
        photo.setMediaId(1);
        // The row is saved by uid before startGallery, so the gallery starts with a row that
        // already carries these fields.
        DatabaseHelper.acquire().getDao().updateByUid(photo);
        DatabaseHelper.release();
        MainActivity activity = GalleryFixture.startGallery();

        Touch.tap(activity.findViewById(R.id.header_select));
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
        Touch.tap(grid.getChildAt(1));
        Touch.tap(activity.findViewById(R.id.tag_keyboard_bottom_bar_delete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the delete work finish before the checks run; the last dialog left is the progress
        // dialog, which must be closed by then.
        GalleryFixture.settle();
        assertTrue(store.images.isEmpty());
        assertFalse(file.exists());
        assertFalse("the progress dialog is closed", ShadowDialog.getLatestDialog().isShowing());

        Touch.tap(activity.findViewById(R.id.header_cancel));
        Touch.tap(activity.findViewById(R.id.btn_drawer));
        Touch.tap(activity.findViewById(R.id.v_drawer_tag_list_trashbutton));
        // The trash screen is the fragment that now fills the container, so its own header and
        // grid are searched rather than the activity's.
        View trash = activity.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        Touch.tap(trash.findViewById(R.id.header_select));
        grid = (RecyclerView) trash.findViewById(R.id.recycler);
        Touch.tap(grid.getChildAt(1));
        Touch.tap(trash.findViewById(R.id.restore_selected));
        GalleryFixture.settle();
        assertTrue(file.exists());
        Resource restored = DatabaseHelper.acquire().getDao().queryAll(Resource.class).get(0);
        DatabaseHelper.release();
        assertFalse(restored.isTerminated());
    }
}
