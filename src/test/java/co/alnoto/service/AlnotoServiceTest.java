/*
 * Drives AlnotoService's media sync against a PhoneMediaStore holding two images and a video, then
 * checks the Resource, Tag and TagRelation rows the sync writes. A FolderToTag row maps the Camera
 * folder to a tag name, so the sync tags that folder's media. SyncListener, registered on the
 * default EventBus, waits for the IdWrapper event each sync posts. The test then deletes an image,
 * notifies the image content observers and waits for a second sync, which must drop that image's
 * row and relation.
 */
package co.alnoto.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.provider.MediaStore;

import co.alnoto.App;
import co.alnoto.PhoneMediaStore;
import co.alnoto.database.DatabaseHelper;
import co.alnoto.database.DatabaseOperator;
import co.alnoto.database.model.FolderToTag;
import co.alnoto.database.model.Resource;
import co.alnoto.database.model.Tag;
import co.alnoto.database.model.TagRelation;
import co.alnoto.event.IdWrapper;
import co.alnoto.prefs.AppPrefs;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class AlnotoServiceTest {

    public static class SyncListener {
        /**
         * The field is volatile because await swaps the latch for a new one while onEvent may
         * count it down from another thread.
         */
        private volatile CountDownLatch done = new CountDownLatch(1);

        public void onEvent(IdWrapper syncTime) {
            done.countDown();
        }

        /** Waits for the sync, letting time pass for the service's 3 s debounce. */
        void await() throws InterruptedException {
            // The loop runs at most 400 rounds. Each round waits up to 50 ms of real time for the
            // event, then advances the main looper by 100 ms, so the debounce gets up to 40 s of
            // looper time.
            for (int i = 0; i < 400 && !done.await(50, TimeUnit.MILLISECONDS); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            }
            assertEquals("sync posted no IdWrapper", 0, done.getCount());
            // A fresh latch lets the same listener wait for the next sync.
            done = new CountDownLatch(1);
        }
    }

    @Test
    public void syncMirrorsMediaStoreAndTagsFolderMedia() throws Exception {
        PhoneMediaStore store = PhoneMediaStore.install();
        // MediaStore dates are in seconds, so the three media are dated 600 s ago, 300 s ago and
        // now.
        long now = System.currentTimeMillis() / 1000;
        store.images.add(PhoneMediaStore.media(1, "image/jpeg", "/sdcard/DCIM/Camera/a.jpg", "Camera", now - 600));
        store.images.add(PhoneMediaStore.media(2, "image/png", "/sdcard/Download/b.png", "Download", now - 300));
        store.videos.add(PhoneMediaStore.media(3, "video/mp4", "/sdcard/DCIM/Camera/c.mp4", "Camera", now));
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        AppPrefs.getInstance().setFolderToTagCreated(true);
        FolderToTag cameraFolder = new FolderToTag();
        cameraFolder.setUid("folder1");
        cameraFolder.setFolderName("Camera");
        cameraFolder.setTagName("My Camera");
        DatabaseHelper.acquire().getDao().insert(cameraFolder);
        DatabaseHelper.release();
        SyncListener sync = new SyncListener();
        EventBus.getDefault().register(sync);

        ServiceController<AlnotoService> service = Robolectric.buildService(AlnotoService.class).create();
        try {
            sync.await();
            DatabaseOperator db = DatabaseHelper.acquire().getDao();
            Map<String, Resource> rows = byPath(db.queryAll(Resource.class));
            assertEquals(3, rows.size());
            assertEquals("I", rows.get("/sdcard/Download/b.png").getType());
            assertEquals("V", rows.get("/sdcard/DCIM/Camera/c.mp4").getType());
            String tagUid = Tag.normalizeUid("My Camera");
            assertTrue(db.query(Tag.class, "uid=?", new String[]{tagUid}).get(0).isAutoCreated());
            // Two of the three media, a.jpg and c.mp4, are in the Camera folder, so the folder's
            // tag gets 2 relations.
            assertEquals(2, db.query(TagRelation.class, "tag_uid=?", new String[]{tagUid}).size());
            // All 3 media are dated within the last ten minutes, so all count toward today's
            // badge.
            assertEquals(3, AppPrefs.getInstance().getTodayBadgeCount());
            DatabaseHelper.release();

            // the phone deletes a.jpg and tells its observers (the service's, registered after the first scan)
            while (shadowOf(App.getInstance().getContentResolver())
                    .getContentObservers(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).isEmpty()) {
                // The service registers its observer only after the first scan, so the test polls
                // until it is there; a notification sent earlier would reach no one.
                Thread.sleep(10);
            }
            // Index 0 is a.jpg, the first image added.
            store.images.remove(0);
            App.getInstance().getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
            sync.await();
            db = DatabaseHelper.acquire().getDao();
            rows = byPath(db.queryAll(Resource.class));
            List<TagRelation> relations = db.query(TagRelation.class, "tag_uid=?", new String[]{tagUid});
            DatabaseHelper.release();
            assertEquals(2, rows.size());
            assertTrue(!rows.containsKey("/sdcard/DCIM/Camera/a.jpg"));
            // After the deletion, only c.mp4 keeps the Camera tag.
            assertEquals(1, relations.size());
            assertEquals(rows.get("/sdcard/DCIM/Camera/c.mp4").getUid(), relations.get(0).getResourceUid());
        } finally {
            // Cleanup runs in finally, so a failed assertion does not leave the listener on the
            // shared default bus or the service running.
            EventBus.getDefault().unregister(sync);
            service.destroy();
        }
    }

    /**
     * Keys the rows by path; the paths here are distinct, so no row overwrites another.
     */
    private static Map<String, Resource> byPath(List<Resource> resources) {
        Map<String, Resource> byPath = new HashMap<>();
        for (Resource resource : resources) {
            byPath.put(resource.getPath(), resource);
        }
        return byPath;
    }
}
