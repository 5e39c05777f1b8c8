/*
 * Finds the app's launcher activity through the package manager and broadcasts the count together
 * with that activity's package and class names, so a launcher can tell which icon to badge. If
 * there is no launch intent or component, nothing is sent.
 */
package co.alnoto.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import co.alnoto.App;

/**
 * Puts today's untagged count on the launcher icon, through the badge broadcast that launchers
 * with badges listen to.
 */
public class BadgeHelper {

    public static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";

    public static void setBadgeCount(int count) {
        // The application instance from App is the context, so callers need no activity of their
        // own.
        Context context = App.getInstance();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // An app with no launcher entry has no icon to badge.
        if (launch == null || launch.getComponent() == null) {
            return;
        }
        ComponentName launcher = launch.getComponent();
        Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", launcher.getPackageName());
        intent.putExtra("badge_count_class_name", launcher.getClassName());
        context.sendBroadcast(intent);
    }
}
