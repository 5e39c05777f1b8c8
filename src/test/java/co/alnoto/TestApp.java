package co.alnoto;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The tests' host (robolectric.properties): each test runs as a fresh process, so the app's
 * singletons (and the event bus's, Glide's, ButterKnife's click debouncer and, once started, the bundled SDK's) start
 * anew, on a device without Google Play services, whose advertising-id service Facebook's SDK can't bind.
 */
public class TestApp extends App {

    private static final String[] SINGLETONS = {
            "co.alnoto.database.DatabaseHelper", "co.alnoto.database.TagRepository", "co.alnoto.config.ConfigManager",
            "co.alnoto.resource.FileLocker", "co.alnoto.resource.TagManager", "co.alnoto.resource.TagUsageCache",
            "co.alnoto.prefs.AppPrefs", "co.alnoto.prefs.TagListPrefs", "co.alnoto.prefs.LoginPrefs",
            "co.alnoto.manager.QuickTagManager", "co.alnoto.manager.FacebookSessionManager",
            "co.alnoto.manager.DrawerTagManager", "co.alnoto.analytics.AnalyticsTracker",
            "co.alnoto.config.ad.AdConfigManager"};
    /** The bundled SDK's singletons made when their classes load: each takes a fresh instance's state. */
    private static final String[] SDK_SINGLETONS = {"abbi.io.abbisdk.ApiConfig", "abbi.io.abbisdk.ActivityTracker",
            "abbi.io.abbisdk.PromotionManager", "abbi.io.abbisdk.RealtimeSampler", "abbi.io.abbisdk.BroadcastHub",
            "abbi.io.abbisdk.PromotionCheckRegistry", "abbi.io.abbisdk.ImageLoader"};
    /** The SDK's singletons made on first use, and its other static state, with their start values. */
    private static final Object[][] SDK_STATICS = {{"abbi.io.abbisdk.PreferenceStore", "instance", null},
            {"abbi.io.abbisdk.ShakeTrigger", "instance", null},
            {"abbi.io.abbisdk.LocalNotificationManager", "instance", null},
            {"abbi.io.abbisdk.LocalNotificationPoller", "instance", null},
            {"abbi.io.abbisdk.UserPlaceTracker", "instance", null},
            {"abbi.io.abbisdk.FragmentStatus", "running", false},
            {"abbi.io.abbisdk.bl.promotions.ABPromotionLoader", "isPromotionLoaded", false},
            {"abbi.io.abbisdk.bl.promotions.ABPromotionLoader$PromotionState", "promotionEvent", null},
            {"abbi.io.abbisdk.ABBI", "app", null}};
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
            if (abbi.io.abbisdk.ABBI.getApp() != null) {
                for (String name : SDK_SINGLETONS) {
                    renew(Class.forName(name));
                }
                for (Object[] field : SDK_STATICS) {
                    set((String) field[0], (String) field[1], field[2]);
                }
                abbi.io.abbisdk.ViewTransitionTracker.resetInstance();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(this).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        super.onCreate();
    }

    /** Gives the singleton of this class the state of a newly made one. */
    private static void renew(Class<?> type) throws ReflectiveOperationException {
        Field instance = null;
        for (Field field : type.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                instance = field;
            }
        }
        instance.setAccessible(true);
        Constructor<?> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        Object fresh = constructor.newInstance();
        for (Field field : type.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                field.set(instance.get(null), field.get(fresh));
            }
        }
    }

    private static void set(String className, String fieldName, Object value) throws ReflectiveOperationException {
        Field field = Class.forName(className).getDeclaredField(fieldName);
        field.setAccessible(true);
        field.set(null, value);
    }
}
