package abbi.io.abbisdk;

import android.app.Activity;
import android.app.Application;

/**
 * The SDK's entry point. start() sets it going: it follows the app's activities, starts the
 * session and fetches the app's settings and its promotions from the server.
 */
public class ABBI {
    private static Application app;

    public static void start(String appId, String appKey, Application application) {
        setApp(application);
        ApiConfig.getInstance().setKeys(appId, appKey);
        ActivityTracker.getInstance().startTracking(application);
        ViewTransitionTracker.getInstance().sendSessionStarted(true);
        ViewTransitionTracker.getInstance().fetchApps(new AppSettingsCallback());
        ViewTransitionTracker.getInstance().fetchPromotions(new PromotionsAnswerCallback());
    }

    public static Application getApp() {
        return app;
    }

    public static void setApp(Application application) {
        app = application;
    }

    /**
     * The activity on screen, or null.
     */
    public static Activity getActivity() {
        return ActivityTracker.getInstance().getCurrentActivity();
    }
}
