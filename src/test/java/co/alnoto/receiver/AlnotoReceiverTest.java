/*
 * Walks the path from boot to the cleanup notification. A boot broadcast must start AlnotoService.
 * A schedule broadcast to AlnotoReceiver must set one RTC alarm for the next 22:00. With two
 * untagged shots from today in the database, running the service with the alarm's intent must post
 * notification 1004, whose tap opens SplashActivity with the alnoto:cleanup URI.
 */
package co.alnoto.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import co.alnoto.App;
import co.alnoto.database.DatabaseHelper;
import co.alnoto.database.DatabaseOperator;
import co.alnoto.database.model.Resource;
import co.alnoto.service.AlnotoService;
import co.alnoto.ui.activity.SplashActivity;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class AlnotoReceiverTest {

    @Test
    public void scheduledTenPmAlarmPostsCleanupNotification() throws Exception {
        Context app = App.getInstance();
        // Robolectric delivers the broadcast only when the main looper is idled on the next line.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedService consumes the start; the service is only checked here, and it is
        // built by hand further down.
        assertEquals(AlnotoService.class.getName(), shadowOf(App.getInstance()).getNextStartedService().getComponent().getClassName());

        // as the service asks after each scan
        app.sendBroadcast(new Intent(app, AlnotoReceiver.class).setAction("co.alnoto.action.SCHEDULE_CLEANUP_NOTIFICATION"));
        shadowOf(Looper.getMainLooper()).idle();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Exactly one alarm, so scheduling does not add a second one.
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(AlarmManager.RTC, alarm.type);
        // 22:00 in the device's local time zone.
        assertEquals(22, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        long wait = alarm.triggerAtTime - Calendar.getInstance().getTimeInMillis();
        // The next 22:00 is strictly in the future and at most one day away, whatever the hour the
        // test runs.
        assertTrue(wait > 0 && wait <= TimeUnit.DAYS.toMillis(1));

        // two of today's shots, an hour apart, still to be tagged
        DatabaseOperator db = DatabaseHelper.acquire().getDao();
        // Shot i is i hours old (1 and 2 hours), each with uid "shot" + i and media id i.
        for (int i = 1; i <= 2; i++) {
            Resource shot = new Resource();
            shot.setUid("shot" + i);
            shot.setMediaId(i);
            shot.setType("I");
            shot.setMimeType("image/jpeg");
            shot.setPath("/sdcard/DCIM/Camera/" + i + ".jpg");
            shot.setOriginalPath(shot.getPath());
            shot.setDateCreated(System.currentTimeMillis() - TimeUnit.HOURS.toMillis(i));
            db.insert(shot);
        }
        // Released before the service runs, so the helper's use count is back where it was.
        DatabaseHelper.release();

        // the service runs, as the app keeps it (its worker looper is up once its observers are registered)
        ServiceController<AlnotoService> service = Robolectric.buildService(AlnotoService.class).create();
        try {
            // Up to 500 rounds of 10 ms (about 5 s) waiting for an observer on external images,
            // since the service registers it once its worker looper is up.
            for (int i = 0; i < 500 && shadowOf(app.getContentResolver())
                    .getContentObservers(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).isEmpty(); i++) {
                Thread.sleep(10);
            }
            // the alarm goes off: its intent starts the service
            service.withIntent(shadowOf(alarm.operation).getSavedIntent()).startCommand(0, 1);
            // The notification is looked up by id, 1004, on the shadow manager.
            NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = null;
            // Up to 1500 rounds of 10 ms (about 15 s). If none appears, notification stays null
            // and the next line throws, which fails the test.
            for (int i = 0; i < 1500 && notification == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
                notification = shadowOf(notifications).getNotification(1004);
            }
            Intent open = shadowOf(notification.contentIntent).getSavedIntent();
            assertEquals(Uri.parse("alnoto:cleanup"), open.getData());
            assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
        } finally {
            // Destroyed in finally so the service and its worker stop even when an assertion
            // fails.
            service.destroy();
        }
    }
}
