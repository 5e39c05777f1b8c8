package co.alnoto.ui.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import co.alnoto.database.DatabaseHelper;
import co.alnoto.database.TagRepository;
import co.alnoto.database.model.Resource;
import co.alnoto.prefs.AppPrefs;
import co.alnoto.ui.activity.MainActivity;

import java.time.Duration;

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

    /** A finger's tap on the middle of a view, sent through the activity (a covering view takes it). */
    static void tap(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        frames(activity, 700);
    }

    /** Lets the screen draw its frames for a while, as scrolls and drawer slides advance only when drawn. */
    static void frames(Activity activity, int millis) {
        for (int i = 0; i < millis; i += 16) {
            activity.getWindow().getDecorView().draw(new Canvas());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }
}
