/*
 * Tests ResourceFileManager's trash life cycle: moving to trash, restoring, deleting for good, and
 * purging trash by age. Before each test, AsyncTasks are set to run inline and PhoneMediaStore is
 * installed, so every manager call has finished its work by the time the main looper is idled and
 * the rows are re-read through rows(). The static addPhoto helper writes a JPEG under external
 * storage's DCIM folder and inserts the matching row, and the other resource tests reuse it.
 */
package co.alnoto.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;

import co.alnoto.database.DatabaseHelper;
import co.alnoto.database.DatabaseOperator;
import co.alnoto.database.TagRepository;
import co.alnoto.database.model.Resource;
import co.alnoto.PhoneMediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ResourceFileManagerTest {

    /**
     * JUnit makes a new instance for each test method, so each test gets its own activity; it only
     * serves as the Context the manager calls need.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Before
    public void runTasksInlineOnAPhoneWithAMediaStore() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        PhoneMediaStore.install();
    }

    /** A photo on the card with its tg_resource row, as the media sync leaves it. */
    static Resource addPhoto(String uid, byte[] bytes) throws IOException {
        // The DCIM folder is created first, because the file cannot be written into a folder that
        // does not exist on fresh external storage.
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + uid + ".jpg");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        Resource res = new Resource();
        res.setUid(uid);
        res.setMimeType("image/jpeg");
        // Path and original path start out equal; the restore step later checks that the path
        // comes back to the original one.
        res.setPath(file.getPath());
        res.setOriginalPath(file.getPath());
        DatabaseHelper.acquire().getDao().insert(res);
        DatabaseHelper.release();
        return res;
    }

    /**
     * Reads every row inside one acquire/release pair, so no helper reference is held between the
     * manager calls.
     */
    private static List<Resource> rows() {
        List<Resource> rows = DatabaseHelper.acquire().getDao().queryAll(Resource.class);
        DatabaseHelper.release();
        return rows;
    }

    @Test
    public void movesToTrashRestoresAndDeletesForever() throws IOException {
        Resource res = addPhoto("p1", new byte[]{1, 2, 3});
        TagRepository repo = TagRepository.getInstance();

        ResourceFileManager.moveResourcesToTrash(activity, Collections.singleton(res), repo, false, null);
        shadowOf(Looper.getMainLooper()).idle();
        Resource trashed = rows().get(0);
        // Trashing keeps the file but moves it under .alnoto/trash/, marks the row terminated and
        // sets its media id to -1.
        assertTrue(trashed.isTerminated());
        assertEquals(-1L, trashed.getMediaId());
        assertTrue(trashed.getPath().contains(".alnoto/trash/"));
        assertTrue(new File(trashed.getPath()).exists());

        ResourceFileManager.restoreResources(activity, repo, Collections.singleton(trashed), false, null);
        shadowOf(Looper.getMainLooper()).idle();
        Resource restored = rows().get(0);
        assertFalse(restored.isTerminated());
        // Restoring moves the file back to its original path with all 3 bytes intact.
        assertEquals(restored.getOriginalPath(), restored.getPath());
        assertEquals(3, new File(restored.getPath()).length());

        // Unlike the other two calls, deleteResources takes no activity; it removes both the row
        // and the file.
        ResourceFileManager.deleteResources(Collections.singleton(restored), repo, false, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(rows().isEmpty());
        assertFalse(new File(restored.getPath()).exists());
    }

    @Test
    public void deletesTrashThirtyDaysOldAndKeepsYounger() throws IOException {
        long now = System.currentTimeMillis();
        DatabaseOperator dao = DatabaseHelper.acquire().getDao();
        for (Resource res : new Resource[]{addPhoto("old", new byte[1]), addPhoto("young", new byte[1])}) {
            res.setTerminated(true);
            // This tests the cutoff at its edge. The row terminated 30 days ago must go and the
            // one terminated 29 days ago must stay, so the limit lies between those two ages.
            res.setDateTerminated(now - TimeUnit.DAYS.toMillis(res.getUid().equals("old") ? 30 : 29));
            dao.updateByUid(res);
        }
        DatabaseHelper.release();
        TagRepository repo = TagRepository.getInstance();
        // The flags were written directly through the DAO, so the repository is reloaded before
        // deleteExpiredTrash works from it.
        repo.init();

        ResourceFileManager.deleteExpiredTrash(repo);
        shadowOf(Looper.getMainLooper()).idle();

        List<Resource> left = rows();
        assertEquals(1, left.size());
        assertEquals("young", left.get(0).getUid());
    }
}
