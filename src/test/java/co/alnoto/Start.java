/*
 * Launches the app under Robolectric the way the launcher does, after filling external storage and
 * the media store with generated photos and copied videos and granting the permissions it reads.
 * launch() builds each activity the app starts in turn, creating any services started on the way,
 * and pumps the main looper until the current activity starts another or polling runs out. show()
 * prints the visible view tree of the screen reached, writes it to a .txt file and renders the
 * decor view to a PNG. SdkStart reuses addMedia, launch and show, so they stay package-visible and
 * static.
 */
package co.alnoto;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.alnoto.ui.activity.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start on its host (README): a phone with a few photos and videos launches the app from its launcher
 * activity, twice (the first run, then a later one), following the activities and services each start, and shows the
 * screen reached: its view tree as text (printed, and in target/start/) and a PNG of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // The media must exist before the first launch, so the app sees it on its first scan.
        addMedia();
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.READ_SMS, Manifest.permission.SEND_SMS);
        // A relative path, so the files land under target/start of the working directory; mkdirs
        // does nothing if the folder is already there.
        File out = new File("target/start");
        out.mkdirs();
        show(launch(), new File(out, "1-first-run"));
        // Runs in the same test as the first launch, so it starts from whatever state the first
        // run left behind.
        show(launch(), new File(out, "2-later-run"));
    }

    /** The phone's media: placeholder photos in two folders and the app's own placeholder videos. */
    static void addMedia() throws IOException {
        PhoneMediaStore store = PhoneMediaStore.install();
        // In seconds, as the media dates below are: photo i is i*40 s old (photo3 is now-120), and
        // video i is (i+1) days old (86400 s each).
        long now = System.currentTimeMillis() / 1000;
        int[] colors = {Color.rgb(229, 57, 53), Color.rgb(67, 160, 71), Color.rgb(30, 136, 229), Color.rgb(253, 216, 53)};
        for (int i = 0; i < colors.length; i++) {
            // Photos 0 and 1 go to DCIM/Camera and photos 2 and 3 to Pictures/Travel, so the store
            // has two buckets, "Camera" and "Travel", taken from the parent folder's name.
            File photo = mediaFile(i < 2 ? "DCIM/Camera" : "Pictures/Travel", "photo" + i + ".png");
            Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colors[i]);
            try (FileOutputStream stream = new FileOutputStream(photo)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            // Photos get ids 1 to 4 and videos ids 10 and 11, so the two kinds never share an id.
            store.images.add(PhoneMediaStore.media(i + 1, "image/png", photo.getPath(),
                    photo.getParentFile().getName(), now - i * 40));
        }
        Resources res = App.getInstance().getResources();
        int[] videos = {R.raw.video_attach_tag, R.raw.video_quick_tag};
        for (int i = 0; i < videos.length; i++) {
            File video = mediaFile("DCIM/Camera", "video" + i + ".mp4");
            try (InputStream in = res.openRawResource(videos[i])) {
                // Files.copy throws FileAlreadyExistsException if the target exists, so addMedia
                // can run only once per test.
                Files.copy(in, video.toPath());
            }
            store.videos.add(PhoneMediaStore.media(10 + i, "video/mp4", video.getPath(), "Camera", now - 86400 * (i + 1)));
        }
    }

    private static File mediaFile(String folder, String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        return new File(dir, name);
    }

    /** Launches the app as the launcher does and follows what it starts; returns the last activity. */
    static Activity launch() throws InterruptedException {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(App.getInstance(), SplashActivity.class));
        Activity activity = null;
        while (intent != null) {
            // setup() takes the activity through create, start and resume, and makes it visible so
            // it is laid out.
            activity = Robolectric.<Activity>buildActivity(component(intent), intent).setup().get();
            System.out.println("started " + activity.getClass().getSimpleName());
            intent = null;
            // At most 400 polls; each sleeps 20 ms of real time so background threads can
            // progress, then moves the looper clock 100 ms so delayed posts such as timers fire.
            // That gives 8 s real time and 40 s of looper time before the last activity is kept.
            for (int i = 0; i < 400 && intent == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Intent service;
                // Each service the app started is created and given one start command (flags 0,
                // startId 1) so its work runs; the loop drains every pending start.
                while ((service = shadowOf(App.getInstance()).getNextStartedService()) != null) {
                    Robolectric.<android.app.Service>buildService(component(service), service).create().startCommand(0, 1);
                }
                // Consumes the next started activity; a non-null intent ends this polling and the
                // outer loop builds that activity next.
                intent = shadowOf(activity).getNextStartedActivity();
            }
        }
        // lets the media sync, the loaders and the image loads finish
        for (int i = 0; i < 50; i++) {
            // Another 50 rounds: about 2 s real time and 5 s of looper time.
            Thread.sleep(40);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return activity;
    }

    @SuppressWarnings("unchecked")
    private static <T> Class<T> component(Intent intent) {
        try {
            // The intent must name a loadable class; the cast to the caller's type is unchecked.
            return (Class<T>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    static void show(Activity activity, File prefix) throws IOException {
        // The decor view is the window's root, so the dump and the picture include the window's
        // own frame views.
        View root = activity.getWindow().getDecorView();
        StringBuilder tree = new StringBuilder("Screen reached: " + activity.getClass().getName() + "\n");
        describe(root, "", tree);
        System.out.print(tree);
        try (PrintWriter text = new PrintWriter(prefix + ".txt", "UTF-8")) {
            text.print(tree);
        }
        // createBitmap throws IllegalArgumentException if the root has zero width or height, that
        // is, if it was never laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream(prefix + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("(written to " + prefix + ".txt and .png)");
    }

    /** The visible views, one a line: class, id, text, and bounds. */
    private static void describe(View view, String indent, StringBuilder out) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        out.append(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                // Ids made at runtime have no resource entry, so NotFoundException falls back to
                // printing the number.
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException e) {
                out.append(" #").append(view.getId());
            }
        }
        // Empty text is left out rather than shown as "".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        // Left and top are relative to the parent view, not the screen.
        out.append(" [").append(view.getLeft()).append(',').append(view.getTop()).append(' ')
                .append(view.getWidth()).append('x').append(view.getHeight()).append("]\n");
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Each level of depth adds two spaces of indent.
                describe(group.getChildAt(i), indent + "  ", out);
            }
        }
    }
}
