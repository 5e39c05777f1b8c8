/*
 * Robolectric tests that launch the splash screen and follow it to the screen it starts next.
 * setUp grants the needed permissions and fills a fake phone media store with three images and one
 * video, which every test shares. runSplash builds the splash and polls until it starts another
 * activity. The first-run test checks what the splash stored in the database and preferences, then
 * walks the tutorial. The later-run tests set preferences so the splash goes straight to the
 * gallery, open it through openGallery, and read the grid's header with headerText.
 */
package co.alnoto.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import co.alnoto.App;
import co.alnoto.PhoneMediaStore;
import co.alnoto.R;
import co.alnoto.database.DatabaseHelper;
import co.alnoto.database.DatabaseOperator;
import co.alnoto.database.model.FolderToTag;
import co.alnoto.database.model.Tag;
import co.alnoto.prefs.AppPrefs;
import co.alnoto.service.AlnotoService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() {
        // Granting these through the shadow application makes the app's permission checks pass
        // before the splash is built.
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_SMS, Manifest.permission.SEND_SMS);
        // the phone's media store: images in three folders and a video
        PhoneMediaStore store = PhoneMediaStore.install();
        // Media timestamps here are in seconds, so 86400 is one day.
        long now = System.currentTimeMillis() / 1000;
        store.images.add(PhoneMediaStore.media(1, "image/jpeg", "/sdcard/DCIM/Camera/1.jpg", "Camera", now));
        // Image 2 is three days old and the video two days old, while images 1 and 3 are stamped
        // now; the clean-up test relies on that split.
        store.images.add(PhoneMediaStore.media(2, "image/jpeg", "/sdcard/DCIM/Travel/2.jpg", "Travel", now - 3 * 86400));
        store.images.add(PhoneMediaStore.media(3, "image/png", "/sdcard/Pictures/Screenshots/3.png", "Screenshots", now));
        store.videos.add(PhoneMediaStore.media(4, "video/mp4", "/sdcard/DCIM/Travel/4.mp4", "Travel", now - 2 * 86400));
        // Set for every test and cleared again in tearDown, so the property does not reach other
        // test classes run in the same JVM.
        System.setProperty("firebase.remoteconfig.AdConfig", "none");
    }

    @After
    public void tearDown() {
        System.clearProperty("firebase.remoteconfig.AdConfig");
    }

    @Test
    public void firstRunImportsFoldersAndStartsGalleryFromTutorial() throws Exception {
        // No preferences are set, so this runs the splash's first-run path.
        Intent next = runSplash(new Intent());

        DatabaseOperator db = DatabaseHelper.acquire().getDao();
        List<String> folders = new ArrayList<>();
        for (FolderToTag folder : db.queryAll(FolderToTag.class)) folders.add(folder.getFolderName());
        List<String> tags = new ArrayList<>();
        for (Tag tag : db.queryAll(Tag.class)) {
            if (tag.isAutoCreated()) tags.add(tag.getName());
            assertFalse(tag.isTerminated());
        }
        DatabaseHelper.release();
        // Camera holds an image but is expected in neither list, and the order must be Travel then
        // Screenshots.
        assertEquals("[Travel, Screenshots]", folders.toString());
        assertEquals("[Travel, Screenshots]", tags.toString());
        assertTrue(AppPrefs.getInstance().isFolderToTagCreated());
        // Besides the next activity, the first run must also have started AlnotoService.
        assertEquals(AlnotoService.class.getName(), shadowOf(App.getInstance()).getNextStartedService().getComponent().getClassName());
        assertEquals(WelcomeTutorialActivity.class.getName(), next.getComponent().getClassName());

        Activity tutorial = Robolectric.buildActivity(WelcomeTutorialActivity.class, next).setup().get();
        ViewPager pager = (ViewPager) tutorial.findViewById(R.id.pagerView);
        View dummy = tutorial.findViewById(R.id.f_sign_up_sms_invite_send_dummy);
        // The loop steps through pages 1 to 3 one at a time. The dummy send view stays visible up
        // to page 3 and is hidden on page 4, the last of the five pages.
        assertEquals(5, pager.getAdapter().getCount());
        for (int page = 1; page < 4; page++) pager.setCurrentItem(page);
        assertEquals(View.VISIBLE, dummy.getVisibility());
        pager.setCurrentItem(4);
        assertEquals(View.GONE, dummy.getVisibility());
        // The real send button on the last page must lead to MainActivity.
        tutorial.findViewById(R.id.f_sign_up_sms_invite_send).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tutorialPagesKeepTheirImageAndTitleWhenTheScreenIsRecreated() {
        ActivityController<WelcomeTutorialActivity> controller = Robolectric.buildActivity(WelcomeTutorialActivity.class).setup();
        // recreate tears the activity down and builds it again from saved state, which is the path
        // that must keep each page's image and title.
        controller.recreate();
        ViewPager pager = (ViewPager) controller.get().findViewById(R.id.pagerView);
        List<String> titles = new ArrayList<>();
        // Only the pages the ViewPager currently holds as children are checked; at least one of
        // them must carry the first page's title.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            assertNotNull(((ImageView) page.findViewById(R.id.intro_frame_image)).getDrawable());
            titles.add(((TextView) page.findViewById(R.id.intro_frame_title)).getText().toString());
        }
        assertTrue(titles.contains(App.getInstance().getString(R.string.intro_page1_msg)));
    }

    @Test
    public void laterRunShowsMediaStoreItemsWithCounts() throws Exception {
        // With both flags set, the splash skips the folder import and the tutorial, and
        // openGallery asserts that it goes to MainActivity.
        AppPrefs.getInstance().setFolderToTagCreated(true);
        AppPrefs.getInstance().setWelcomeVideoViewed(true);

        RecyclerView grid = openGallery(new Intent());

        // One header row plus the four media items, which are three images and one video.
        assertEquals(1 + 4, grid.getAdapter().getItemCount());
        assertEquals(App.getInstance().getString(R.string.gallery_header_photos, "3") + ", "
                + App.getInstance().getString(R.string.gallery_header_a_video, "1"), headerText(grid));
    }

    @Test
    public void cleanupLinkOpensTodaysGallery() throws Exception {
        AppPrefs.getInstance().setFolderToTagCreated(true);
        AppPrefs.getInstance().setWelcomeVideoViewed(true);

        // A launch whose data is the URI alnoto:cleanup, which the splash passes on to the
        // gallery.
        RecyclerView grid = openGallery(new Intent(Intent.ACTION_MAIN).setData(Uri.fromParts("alnoto", "cleanup", null)));

        // One header plus only today's items: images 1 and 3 are stamped now, while image 2 (three
        // days) and the video (two days) are left out.
        assertEquals(1 + 2, grid.getAdapter().getItemCount());
        assertEquals(App.getInstance().getString(R.string.gallery_header_clean_up_today_photos, "2"), headerText(grid));
    }

    /** Starts the splash and returns the activity it goes on to, with what it passes on. */
    private Intent runSplash(Intent launch) throws InterruptedException {
        // setup drives the activity through create, start and resume.
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Intent next = null;
        // Each try sleeps 20 ms of real time so background threads can make progress, then runs
        // 100 ms of main-looper time so delayed posts fire. After 500 tries without a started
        // activity this returns null, and the caller's getComponent call then fails the test.
        for (int i = 0; i < 500 && next == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(splash).getNextStartedActivity();
        }
        return next;
    }

    /** Follows the splash to the gallery, runs the media sync the gallery starts, and returns its grid. */
    private RecyclerView openGallery(Intent launch) throws InterruptedException {
        Intent main = runSplash(launch);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Building MainActivity from the splash's own intent carries its data, such as the cleanup
        // URI, into the gallery.
        Activity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // Robolectric does not run started services itself, so the test builds the service from
        // the intent the activity queued and calls onStartCommand with start id 1.
        Robolectric.buildService(AlnotoService.class, shadowOf(activity).getNextStartedService()).create().startCommand(0, 1);
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
        // An item count of 1 means only the header is present, so this waits for the sync to
        // deliver media, for at most 500 tries of 20 ms.
        for (int i = 0; i < 500 && grid.getAdapter().getItemCount() <= 1; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more second of looper time lets the last adapter updates and layout settle before
        // the header is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return grid;
    }

    private static String headerText(RecyclerView grid) {
        // Position 0 is the header; findViewHolderForAdapterPosition returns null when that row is
        // not laid out.
        View header = grid.findViewHolderForAdapterPosition(0).itemView;
        return ((TextView) header.findViewById(R.id.text)).getText().toString();
    }
}
