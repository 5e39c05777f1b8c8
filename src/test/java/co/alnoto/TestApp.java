package co.alnoto;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

/**
 * The tests' host (robolectric.properties): each test runs as a fresh process, so the app's
 * singletons (and the event bus's, Glide's and ButterKnife's click debouncer) start anew, on a device without Google Play
 * services, whose advertising-id service Facebook's SDK can't bind.
 */
public class TestApp extends App {

    private static final String[] SINGLETONS = {
            "co.alnoto.database.DatabaseHelper", "co.alnoto.database.TagRepository", "co.alnoto.config.ConfigManager",
            "co.alnoto.resource.FileLocker", "co.alnoto.resource.TagManager", "co.alnoto.resource.TagUsageCache",
            "co.alnoto.prefs.AppPrefs", "co.alnoto.prefs.TagListPrefs", "co.alnoto.prefs.LoginPrefs",
            "co.alnoto.manager.QuickTagManager", "co.alnoto.manager.FacebookSessionManager",
            "co.alnoto.manager.DrawerTagManager", "co.alnoto.analytics.AnalyticsTracker",
            "co.alnoto.config.ad.AdConfigManager"};
    /** Made when its class loads, rather than on first use. */
    private static final String EAGER = "co.alnoto.config.ad.AdConfigManager";

    @Override
    public void onCreate() {
        try {
            for (String name : SINGLETONS) {
                Class<?> type = Class.forName(name);
                Field field = type.getDeclaredField("instance");
                field.setAccessible(true);
                Object fresh = null;
                if (name.equals(EAGER)) {
                    Constructor<?> constructor = type.getDeclaredConstructor();
                    constructor.setAccessible(true);
                    fresh = constructor.newInstance();
                }
                field.set(null, fresh);
            }
            set("de.greenrobot.event.EventBus", "defaultInstance", null);
            set("com.bumptech.glide.Glide", "glide", null);
            set("butterknife.internal.DebouncingOnClickListener", "enabled", true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(this).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        super.onCreate();
    }

    private static void set(String className, String fieldName, Object value) throws ReflectiveOperationException {
        Field field = Class.forName(className).getDeclaredField(fieldName);
        field.setAccessible(true);
        field.set(null, value);
    }
}
