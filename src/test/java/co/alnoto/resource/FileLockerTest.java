/*
 * Checks FileLocker's lock and unlock round trip on one photo, using a JPEG file and its Resource
 * row made by ResourceFileManagerTest.addPhoto. Locking opens an AlertDialog, and the test answers
 * it with the negative button. The test then reads back the locked row and the hidden .tlr file,
 * unlocks, and checks that the original bytes are back at the original path. AsyncTask work runs
 * on the calling thread, and the main looper is idled after each step so that queued UI callbacks
 * are delivered before the database is read.
 */
package co.alnoto.resource;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import co.alnoto.database.DatabaseHelper;
import co.alnoto.database.TagRepository;
import co.alnoto.database.model.Resource;
import co.alnoto.PhoneMediaStore;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class FileLockerTest {

    @Test
    public void locksBehindTheHeaderAndUnlocksBack() throws Exception {
        // Running AsyncTask work on the calling thread lets each lock or unlock call finish its
        // file and database work before the assertions read the row.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        PhoneMediaStore.install();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        byte[] photo = {10, 20, 30, 40};
        Resource res = ResourceFileManagerTest.addPhoto("p1", photo);
        File original = new File(res.getPath());
        TagRepository repo = TagRepository.getInstance();

        // lockResources does not finish on its own: it leaves a dialog open, and only the button
        // click below moves the photo out of the gallery.
        FileLocker.getInstance().lockResources(activity, Collections.singleton(res), repo, false, null);
        // "Delete" takes the original out of the gallery
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Only one Resource row exists in this test, so get(0) is the photo; every acquire is
        // paired with a release.
        Resource locked = DatabaseHelper.acquire().getDao().queryAll(Resource.class).get(0);
        DatabaseHelper.release();
        assertTrue(locked.isLocked());
        assertTrue(locked.getPath().endsWith(".tlr"));
        assertFalse(original.exists());
        File hiddenFile = new File(locked.getPath());
        byte[] hidden = Files.readAllBytes(hiddenFile.toPath());
        assertEquals("ELGGAT", new String(hidden, 0, FileLocker.HEADER_LENGTH));
        // The hidden file is the header followed by the photo. Four photo bytes plus the 6-byte
        // header give 10 bytes.
        assertEquals(photo.length + 6, hidden.length);

        // The test answers no dialog for unlocking; idling the looper is enough to deliver its
        // callbacks.
        FileLocker.getInstance().unlockResources(activity, Collections.singleton(locked), repo, false, null);
        shadowOf(Looper.getMainLooper()).idle();

        Resource unlocked = DatabaseHelper.acquire().getDao().queryAll(Resource.class).get(0);
        DatabaseHelper.release();
        assertFalse(unlocked.isLocked());
        // Unlocking writes the bytes back without the header, restores the original path and
        // removes the .tlr file.
        assertArrayEquals(photo, Files.readAllBytes(original.toPath()));
        assertFalse(hiddenFile.exists());
    }
}
