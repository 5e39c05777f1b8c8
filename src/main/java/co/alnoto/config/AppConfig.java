/*
 * Holds the app's remotely served settings: update data (latest build number, download link, force
 * flag) and ad switches (banner refresh interval, interstitial flags named for app start,
 * foreground, entering each gallery, finish today and app finish, and a finish delay). Gson maps
 * each upper-case key in @SerializedName to its field, so the JSON keys, not the Java names, must
 * match the server. ConfigManager fills one with defaults, replaces it with a fetched copy and
 * reads it through the getters.
 */
package co.alnoto.config;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class AppConfig {
    /**
     * An integer build number; ConfigManager seeds it from the installed package's versionCode.
     */
    @SerializedName("LATEST_BUILD_VERSION")
    private int latestBuildVersion;
    @SerializedName("DOWNLOAD_LINK")
    private String downloadLink;
    /**
     * When Gson finds a key missing, the field keeps Java's default: false for this and the other
     * booleans, 0 for the integers and null for the link.
     */
    @SerializedName("FORCE_DOWNLOAD")
    private boolean forceDownload;
    /**
     * The default set by ConfigManager is 20.
     */
    @SerializedName("AD_BANNER_REFRESH_SECS")
    private int adBannerRefreshSecs;
    @SerializedName("AD_INTER_APP_START")
    private boolean adInterAppStart;
    @SerializedName("AD_INTER_FOREGROUND")
    private boolean adInterForeground;
    @SerializedName("AD_INTER_ENTER_LOCK_GALLERY")
    private boolean adInterEnterLockGallery;
    @SerializedName("AD_INTER_ENTER_NORMAL_GALLERY")
    private boolean adInterEnterNormalGallery;
    @SerializedName("AD_INTER_FINISH_TODAY")
    private boolean adInterFinishToday;
    @SerializedName("AD_INTER_APP_FINISH")
    private boolean adInterAppFinish;
    /**
     * The default set by ConfigManager is 500.
     */
    @SerializedName("FINISH_DELAY")
    private int finishDelay;


    public int getLatestBuildVersion() {
        return latestBuildVersion;
    }

    public void setLatestBuildVersion(int latestBuildVersion) {
        this.latestBuildVersion = latestBuildVersion;
    }

    public String getDownloadLink() {
        return downloadLink;
    }

    public void setDownloadLink(String downloadLink) {
        this.downloadLink = downloadLink;
    }

    public boolean isForceDownload() {
        return forceDownload;
    }

    public void setForceDownload(boolean forceDownload) {
        this.forceDownload = forceDownload;
    }

    public int getAdBannerRefreshSecs() {
        return adBannerRefreshSecs;
    }

    public void setAdBannerRefreshSecs(int adBannerRefreshSecs) {
        this.adBannerRefreshSecs = adBannerRefreshSecs;
    }

    public boolean isAdInterAppStart() {
        return adInterAppStart;
    }

    public void setAdInterAppStart(boolean adInterAppStart) {
        this.adInterAppStart = adInterAppStart;
    }

    public boolean isAdInterForeground() {
        return adInterForeground;
    }

    public void setAdInterForeground(boolean adInterForeground) {
        this.adInterForeground = adInterForeground;
    }

    public boolean isAdInterEnterLockGallery() {
        return adInterEnterLockGallery;
    }

    public void setAdInterEnterLockGallery(boolean adInterEnterLockGallery) {
        this.adInterEnterLockGallery = adInterEnterLockGallery;
    }

    public boolean isAdInterEnterNormalGallery() {
        return adInterEnterNormalGallery;
    }

    public void setAdInterEnterNormalGallery(boolean adInterEnterNormalGallery) {
        this.adInterEnterNormalGallery = adInterEnterNormalGallery;
    }

    public boolean isAdInterFinishToday() {
        return adInterFinishToday;
    }

    public void setAdInterFinishToday(boolean adInterFinishToday) {
        this.adInterFinishToday = adInterFinishToday;
    }

    public void setFinishDelay(int finishDelay) {
        this.finishDelay = finishDelay;
    }

    public boolean isAdInterAppFinish() {
        return adInterAppFinish;
    }

    public void setAdInterAppFinish(boolean adInterAppFinish) {
        this.adInterAppFinish = adInterAppFinish;
    }
}
