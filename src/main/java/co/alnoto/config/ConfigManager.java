/*
 * Keeps the configuration for update checks and ad switches in a process-wide singleton. Creating
 * it loads the configuration saved in AppPrefs, or builds defaults, and then starts an
 * asynchronous Retrofit request. A successful reply replaces the in-memory configuration, is saved
 * to AppPrefs and wakes the listener. An HTTP error or a network failure keeps the current
 * configuration but still wakes the listener. The getters fall back to fixed values when the
 * configuration is null, and setListener and the callback share the configLoaded flag, so a
 * listener hears of the reply whether it is set before or after it arrives.
 */
package co.alnoto.config;

import android.content.Context;
import android.content.pm.PackageManager;

import co.alnoto.config.remote.ConfigService;
import co.alnoto.config.remote.RetrofitClient;
import co.alnoto.prefs.AppPrefs;
import co.alnoto.util.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConfigManager {
    public interface OnConfigLoadedListener {
        void onConfigLoaded();
    }

    private static ConfigManager instance = null;

    /**
     * Double-checked creation; the Context from the first call is kept for the life of the
     * singleton, and any later argument is ignored.
     */
    public static ConfigManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null)
                    instance = new ConfigManager(context);
            }
        }
        return instance;
    }

    private final boolean enabled;
    private final String tag;

    private Context context;

    /**
     * Holds only one listener; setting another replaces it.
     */
    private OnConfigLoadedListener listener;
    /**
     * Becomes true once the request ends in any way, success or not, so a listener set later can
     * be told at once.
     */
    private boolean configLoaded;
    private AppConfig configuration;

    private ConfigManager(Context context) {
        this.enabled = true;
        this.tag = getClass().getSimpleName();

        initialize(context);
    }

    private void initialize(Context context) {
        this.context = context;

        this.loadDefaults();
        this.fetchConfiguration();
    }

    // 저장된 앱 설정을 불러오고, 없으면 기본값을 설정
    private void loadDefaults() {
        this.configLoaded = false;

        // Defaults are built only when AppPrefs returns no saved configuration.
        AppConfig savedConfig = AppPrefs.getInstance().getConfiguration();
        if (savedConfig != null) {
            configuration = savedConfig;
            return;
        }

        AppConfig config = new AppConfig();
        int currentVersion = 0;
        try {
            // Seeds the latest build with the installed versionCode, so an installed build 57
            // gives latestBuildVersion 57 until the server says otherwise.
            currentVersion = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // If the app's own package can't be found, 112 is used.
            currentVersion = 112;
        }
        config.setLatestBuildVersion(currentVersion);
        config.setDownloadLink("");
        config.setForceDownload(true);
        config.setAdBannerRefreshSecs(20);
        config.setAdInterAppStart(true);
        config.setAdInterForeground(false);
        config.setAdInterEnterLockGallery(true);
        config.setAdInterEnterNormalGallery(true);
        config.setAdInterFinishToday(true);
        config.setAdInterAppFinish(true);
        config.setFinishDelay(500);

        this.configuration = config;
    }

    public void setListener(OnConfigLoadedListener listener) {
        this.listener = listener;

        // If the reply has already arrived, the new listener is called at once; otherwise
        // notifyListener calls it when the reply comes.
        if (this.configLoaded)
            this.listener.onConfigLoaded();
    }

    public int getVersionCode() {
        int versionCode = -1;

        // The configuration is null only after a successful reply with a null body; in that case
        // the installed versionCode, or 112, is returned.
        if (this.configuration != null)
            versionCode = this.configuration.getLatestBuildVersion();
        else {
            try {
                versionCode = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                versionCode = 112;
            }
        }

        return versionCode;
    }

    public String getDownloadLink() {
        return this.configuration != null ? this.configuration.getDownloadLink() : "";
    }

    public boolean isForceDownload() {
        // With no configuration this returns false, while the built-in defaults set true; the ad
        // switches below fall back to true.
        return this.configuration != null ? this.configuration.isForceDownload() : false;
    }

    public boolean isInterForegroundEnabled() {
        return this.configuration != null ? this.configuration.isAdInterForeground() : true;
    }

    public boolean isInterNormalGalleryEnabled() {
        return this.configuration != null ? this.configuration.isAdInterEnterNormalGallery() : true;
    }

    public boolean isInterFinishTodayEnabled() {
        return this.configuration != null ? this.configuration.isAdInterFinishToday() : true;
    }

    public boolean isInterAppFinishEnabled() {
        return this.configuration != null ? this.configuration.isAdInterAppFinish() : true;
    }

    private void fetchConfiguration() {
        Logger.logIf(this.enabled, this.tag + ", requestConfiguration();");

        ConfigService service = RetrofitClient.create(ConfigService.class);

        Call<AppConfig> call;
        // Both comparisons test the literal "live", which equals neither name, so the request goes
        // to getAlnotoConfig.
        if ("live".equals("gmobi") || "live".equals("gmobi2")) {
            call = service.getGmobiConfig();
        } else {
            call = service.getAlnotoConfig();

        }

        call.enqueue(new Callback<AppConfig>() {
            @Override
            public void onResponse(Call<AppConfig> call, Response<AppConfig> response) {
                // Set before the outcome is checked, so setListener treats a failed request as
                // finished too.
                configLoaded = true;

                // A non-2xx reply keeps the saved or default configuration.
                if (!response.isSuccessful()) {
                    Logger.logIf(enabled, tag + ", requestConfiguration(), fail;");

                    notifyListener();
                } else {
                    Logger.logIf(enabled, tag + ", requestConfiguration(), success;");

                    AppConfig config = response.body();
                    logConfiguration(config);
                    // The body replaces the configuration before it is saved, so the getters see
                    // it even if saving fails.
                    configuration = config;

                    boolean isSave = AppPrefs.getInstance().saveConfiguration(config);
                    Logger.logError("Configuration Data Save Result : " + isSave);


                    notifyListener();
                }
            }

            @Override
            public void onFailure(Call<AppConfig> call, Throwable t) {
                // A network failure also counts as loaded, so the listener is released with the
                // existing configuration.
                configLoaded = true;

                notifyListener();

                Logger.logIf(enabled, tag + ", requestConfiguration(), onFailure(), e = " + t.toString());
            }
        });
    }

    /**
     * Does nothing while no listener is set; setListener covers that case by checking
     * configLoaded.
     */
    private void notifyListener() {
        if (this.listener != null)
            this.listener.onConfigLoaded();
    }

    private void logConfiguration(AppConfig config) {
        if (config == null)
            Logger.logIf(this.enabled, this.tag + ", Configuration is null;");
        else {
            Logger.logIf(this.enabled, this.tag + ", Configuration, version = " + config.getLatestBuildVersion());
            Logger.logIf(this.enabled, this.tag + ", Configuration, force download = " + config.isForceDownload());
            Logger.logIf(this.enabled, this.tag + ", Configuration, download link = " + config.getDownloadLink());
            Logger.logIf(this.enabled, this.tag + ", Configuration, refresh time = " + config.getAdBannerRefreshSecs());
            Logger.logIf(this.enabled, this.tag + ", Configuration, is app start = " + config.isAdInterAppStart());
            Logger.logIf(this.enabled, this.tag + ", Configuration, is foreground = " + config.isAdInterForeground());
            Logger.logIf(this.enabled, this.tag + ", Configuration, is enter lock gallery = " + config.isAdInterEnterLockGallery());
            Logger.logIf(this.enabled, this.tag + ", Configuration, is enter normal gallery = " + config.isAdInterEnterNormalGallery());
            Logger.logIf(this.enabled, this.tag + ", Configuration, is finish today = " + config.isAdInterFinishToday());
        }
    }
}
