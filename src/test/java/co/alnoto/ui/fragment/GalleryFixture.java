package co.alnoto.ui.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import co.alnoto.database.DatabaseHelper;
import co.alnoto.database.TagRepository;
import co.alnoto.database.model.Resource;
import co.alnoto.prefs.AppPrefs;
import co.alnoto.ui.activity.MainActivity;

import org.robolectric.Robolectric;

/** Media rows for the gallery tests, and the gallery started as the launcher's later runs start it. */
final class GalleryFixture {

    static Resource add(String uid, long hoursAgo, boolean cleared, boolean terminated) {
        Resource r = new Resource();
        r.setUid(uid);
        r.setMimeType("image/jpeg");
        r.setPath("/sdcard/DCIM/Camera/" + uid + ".jpg");
        r.setOriginalPath(r.getPath());
        r.setDateCreated(System.currentTimeMillis() - hoursAgo * 3600000L);
        r.setCleared(cleared);
        r.setTerminated(terminated);
        r.setDateTerminated(terminated ? System.currentTimeMillis() : 0);
        DatabaseHelper.acquire().getDao().insert(r);
        DatabaseHelper.release();
        return r;
    }

    /** Starts the main screen on the stored rows and lets its database loader deliver. */
    static MainActivity startGallery() throws InterruptedException {
        TagRepository.getInstance().init();
        AppPrefs.getInstance().setFolderToTagCreated(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    /** Lets background tasks and the main looper's work run. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
