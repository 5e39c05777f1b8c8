package co.alnoto.util;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.widget.Toast;

import co.alnoto.App;
import co.alnoto.R;
import co.alnoto.prefs.AppPrefs;
import co.alnoto.ui.activity.SplashActivity;

/**
 * Wrapper for messages and alerts
 */
public class Messages {

    /**
     * Shows a quick popup toast with the given resource string id at the given gravity
     */
    public static void showToastAtGravity(final int stringResourceId, int gravity) {
        final Toast toast = Toast.makeText(App.getInstance(), App.getInstance().getString(stringResourceId), Toast.LENGTH_SHORT);
        // The vertical offset comes from a dimension resource and is measured away from the edge
        // named by the gravity. The horizontal offset is always 0.
        toast.setGravity(gravity, 0, App.getInstance().getResources().getDimensionPixelSize(R.dimen.welcome_video_toast_bottom_margin));
        toast.show();
    }

    /**
     * Shows a quick popup toast with the given resource string id
     */
    public static void showToastResource(final int stringResourceId) {
        showToast(App.getInstance().getString(stringResourceId));
    }

    /**
     * Shows a quick popup toast message
     */
    public static void showToast(final String msg) {
        final Toast toast = Toast.makeText(App.getInstance(), msg, Toast.LENGTH_SHORT);
        // The toast is always centred, unlike showToastAtGravity.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Cancels all active notifications
     */
    public static void cancelAllNotifications() {
        NotificationManager manager = (NotificationManager) App.getInstance().getSystemService(Activity.NOTIFICATION_SERVICE);
        // This removes every notification this app has posted, including the cleanup notification.
        manager.cancelAll();
    }

    /**
     * Shows a notification about photos that can be cleaned up
     */
    public static void showCleanupNotification(int count, Bitmap bitmap) {
        Intent launchApp = new Intent(App.getInstance(), SplashActivity.class);
        launchApp.setAction(Intent.ACTION_MAIN);
        launchApp.addCategory(Intent.CATEGORY_LAUNCHER);
        // The "alnoto:cleanup" data makes this intent differ, under Intent.filterEquals, from a
        // plain launcher intent. Its PendingIntent is therefore not shared with one.
        launchApp.setData(Uri.fromParts("alnoto", "cleanup", null));

        // Request code 4000 together with the intent identifies the PendingIntent.
        // FLAG_UPDATE_CURRENT reuses and updates a matching one instead of creating a second.
        PendingIntent startApp = PendingIntent.getActivity(App.getInstance(), 4000, launchApp, PendingIntent.FLAG_UPDATE_CURRENT);
        // The count is formatted into the message text.
        String msg = App.getInstance().getString(R.string.noti_cleanup_photos_msg, count);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(App.getInstance())
                .setContentTitle(App.getInstance().getString(R.string.noti_cleanup_title))
                .setContentText(msg)
                .setAutoCancel(true)
                .setContentIntent(startApp)
                .setSmallIcon(R.drawable.icon_notification);
        // The large icon is optional. With a null bitmap only the small icon is shown.
        if (bitmap != null) {
            builder.setLargeIcon(bitmap);
        }
        // The colour is only set on API 21 and up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int color = ContextCompat.getColor(App.getInstance(), R.color.colorPrimary);
            builder.setColor(color);
        }

        NotificationManager manager = (NotificationManager) App.getInstance().getSystemService(Activity.NOTIFICATION_SERVICE);
        // The fixed id 1004 makes each new cleanup notification replace the previous one instead
        // of stacking.
        manager.notify(1004, builder.build());

        // Stores the count that was just announced, after the notification is posted.
        AppPrefs.getInstance().setMixpanelNotificationTodayCount(count);
    }


    /**
     * confirm leave callback
     */
    public interface ConfirmCallback {
        /**
         * Receives true when the leave choice is tapped and false for delete.
         */
        public void onChoice(boolean isLeaveChoice);

        /**
         * Called only when the dialog is cancelled without a choice, not after either button.
         */
        public void onCancel();
    }

    /**
     * Shows a dialog asking whether to leave or delete
     */
    public static void showLeaveConfirmDialog(Activity activity, final ConfirmCallback callback) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(activity.getString(R.string.message_locked_to_leave));
        // The choice labelled leave reports true.
        builder.setPositiveButton(activity.getString(R.string.leave), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                callback.onChoice(true);
            }
        });
        // The choice labelled delete reports false.
        builder.setNegativeButton(activity.getString(R.string.delete), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                callback.onChoice(false);
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                callback.onCancel();
            }
        });

        AlertDialog dialog = builder.create();
        // The back key still cancels the dialog and reaches onCancel. Touches outside do not, so
        // a stray tap cannot count as a cancel.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
