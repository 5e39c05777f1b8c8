/*
 * Stores app-wide settings and counters in the default shared preferences, one key per value,
 * through the typed helpers of BasePrefs. getInstance creates one shared instance on first use.
 * Every setter writes at once with commit, so the next getter sees the new value. The app
 * configuration is kept as a single Gson JSON string, and the device id is generated once and then
 * stored. The cleanup counters are updated by reading the stored value and writing back the sum.
 */
package co.alnoto.prefs;

import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import co.alnoto.App;
import co.alnoto.config.AppConfig;
import co.alnoto.model2.GalleryFilter;

import com.google.gson.Gson;

import java.math.BigInteger;
import java.security.SecureRandom;

public class AppPrefs extends BasePrefs {

    /**
     * Shared instance, null until the first getInstance call. The BasePrefs constructor reads
     * preferences through App.getInstance, so the application object must exist by then.
     */
    protected static AppPrefs instance;

    public static AppPrefs getInstance() {
        if (instance == null) {
            instance = new AppPrefs();
        }

        return instance;
    }


    /**
     * Serializes the whole config with Gson under one key and writes it synchronously. The result
     * is commit's success flag, false when the write to storage failed.
     */
    public boolean saveConfiguration(AppConfig config) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("configuration", new Gson().toJson(config));
        return editor.commit();
    }

    /**
     * Returns null until a configuration has been saved, because the stored default is an empty
     * string. Callers must handle null before the first saveConfiguration.
     */
    public AppConfig getConfiguration() {
        Gson gson = new Gson();

        String json = prefs.getString("configuration", "");
        if (json.isEmpty()) {
            return null;

        } else {
            return gson.fromJson(json, AppConfig.class);
        }

    }


    public long getMediaStoreLastSyncTime() {
        // Reads as 0 until a sync time has been stored.
        return getLong("media_store_last_sync_time", 0);
    }

    public void setMediaStoreLastSyncTime(long lastSyncTime) {
        putLong("media_store_last_sync_time", lastSyncTime);
    }


    public int getTodayBadgeCount() {
        return getInt("today_badge_count", 0);
    }

    public void setTodayBadgeCount(int count) {
        putInt("today_badge_count", count);
    }

    // 잠금폴더 비밀번호,질문,답
    public String getLockPass() {
        // An empty string means no lock password has been stored.
        return getString("lock_pass", "");
    }

    public void setLockPass(String lockpass) {
        putString("lock_pass", lockpass);
    }

    public String getLockQuestion() {
        return getString("lock_question", "");
    }


    public void setLockQuestion(String lockQuestion) {
        putString("lock_question", lockQuestion);
    }

    public String getLockAnswer() {
        return getString("lock_answer", "");
    }

    public void setLockAnswer(String lockAnswer) {
        putString("lock_answer", lockAnswer);
    }

    /**
     * Prefix for the quick-launch slots. Slot n is stored under the prefix followed by n, so slot
     * 3 uses the key "quickapp3".
     */
    private static final String QUICK_APP_ID = "quickapp";

    // store quick launch app info
    public String getQuickApp(int quickNum) {
        // Only slots 0 through 8 exist. An out-of-range read returns null, while an empty slot in
        // range returns an empty string.
        if (quickNum < 0 || quickNum >= 9) {
            return null;
        }

        return getString(QUICK_APP_ID + quickNum, "");
    }

    public void setQuickApp(int quickNum, String quickApp) {
        // Out-of-range writes are dropped without notice, matching the bounds in getQuickApp.
        if (quickNum < 0 || quickNum >= 9) {
            return;
        }

        putString(QUICK_APP_ID + quickNum, quickApp);
    }


    // first sync
    public boolean isFirstSync() {
        // Defaults to true, so a fresh install reports a first sync until setFirstSync(false) is
        // stored.
        return getBoolean("is_first_sync", true);
    }

    public void setFirstSync(boolean firstSync) {
        putBoolean("is_first_sync", firstSync);
    }

    public boolean isFolderToTagCreated() {
        // Defaults to false until setFolderToTagCreated(true) is stored.
        return getBoolean("folder_to_tag_created", false);
    }

    public void setFolderToTagCreated(boolean created) {
        putBoolean("folder_to_tag_created", created);
    }

    // 마지막으로 오늘사진체크한 시간
    public long getTodayCheckTime() {
        return getLong("today_check_time", 0);
    }

    public void setTodayCheckTime(long time) {
        putLong("today_check_time", time);
    }


    // 마지막으로 지난사진 체크한 시간
    public long getPastCheckTime() {
        return getLong("past_check_time", 0);
    }

    public void setPastCheckTime(long time) {
        putLong("past_check_time", time);
    }


    // 마지막으로 미태그사진 체크한 시간
    public long getUntaggedCheckTime() {
        return getLong("untagged_check_time", 0);
    }

    public void setUntaggedCheckTime(long time) {
        putLong("untagged_check_time", time);
    }


    // 마지막으로 잠금 미태그사진 체크한 시간
    public long getLockUntaggedCheckTime() {
        return getLong("lock_untagged_check_time", 0);
    }

    public void setLockUntaggedCheckTime(long time) {
        putLong("lock_untagged_check_time", time);
    }


    // 이름으로 지정한 flag get set
    public boolean getFlag(final String flagName) {
        // Any key not yet written reads as false. Flags share the default preference file with the
        // fixed keys in this class, so a flag name equal to one of those keys reads and overwrites
        // that value.
        return getBoolean(flagName, false);
    }

    public void setFlag(final String flagName, boolean flag) {
        putBoolean(flagName, flag);
    }


    // 환영 비디오를 한번이라도 시청했는지 여부
    public boolean isWelcomeVideoViewed() {
        return getBoolean("welcome_video_viewed", false);
    }

    public void setWelcomeVideoViewed(boolean flag) {
        putBoolean("welcome_video_viewed", flag);
    }


    // mixpanel
    public long getMixpanelLastSentDate() {
        return getLong("mixpanel_last_sent_date", 0);
    }

    public void setMixpanelLastSentDate(long lastSentDate) {
        putLong("mixpanel_last_sent_date", lastSentDate);
    }

    public int getMixpanelNotificationTodayCount() {
        return getInt("mixpanel_notification_today_count", 0);
    }

    public void setMixpanelNotificationTodayCount(int count) {
        putInt("mixpanel_notification_today_count", count);
    }


    /**
     * Uses the system ANDROID_ID when it looks usable, otherwise a random 64-bit value. The id is
     * replaced when it is null, equals one fixed value, or is shorter than 15 characters.
     */
    private String generateDeviceId() {
        String deviceId;
        deviceId = Settings.Secure.getString(App.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);

        if (deviceId == null || deviceId.equals("9774d56d682e549c") || deviceId.length() < 15) {
            final SecureRandom random = new SecureRandom();
            // BigInteger(64, random) is uniform from 0 to 2^64-1, and toString(16) drops leading
            // zeros, so the id has at most 16 hex digits and can be shorter.
            deviceId = new BigInteger(64, random).toString(16);
        }

        return deviceId;
    }

    /**
     * Returns the stored id when present. Otherwise it generates an id, stores it and returns it,
     * so later calls keep returning the same value until the preferences are cleared.
     */
    public String getDeviceId() {
        String deviceId = getString("device_id", null);

        if (TextUtils.isEmpty(deviceId)) {
            deviceId = generateDeviceId();
            if (TextUtils.isEmpty(deviceId)) {
                throw new RuntimeException("deviceId is null.");
            }

            putString("device_id", deviceId);
        }

        return deviceId;
    }

    // 갤러리 그리드 줄 설정
    public void setGalleryGridRow(int row) {
        putInt("gallery_grid_row", row);
    }

    public int getGalleryGridRow() {
        // The grid shows 4 rows until another value is stored.
        return getInt("gallery_grid_row", 4);
    }


    public void setSafExtSdcardUri(Uri uri) {
        // toString is called on uri, so a null uri throws a NullPointerException here.
        putString("saf_ext_sdcard_uri", uri.toString());
    }


    // 퀵태그 최대 개수
    public int getQuickTagCount() {
        // Returns 8 unless a value has been stored under quick_tag_count.
        return getInt("quick_tag_count", 8);
    }


    // first launch app
    public boolean isFirstLaunchApp() {
        return getBoolean("is_first_launch_app", true);
    }

    public void setFirstLaunchApp(boolean val) {
        putBoolean("is_first_launch_app", val);
    }


    // Clean up 관련 누적 저장용량

    // 전체 저장용량, 1로 초기화후 시작 (단위 : 1MB 이상 클린업한 누적 카운트..)
    public long getCleanupTotalSaveMegabyte() {
        return getLong("cleanup_total_save_megabyte", 1);
    }

    // 데일리 저장용량 (단위 : 1MB 이상 클린업한 누적 카운트..)
    public long getCleanupDailySaveMegabyte() {
        return getLong("cleanup_daily_save_megabyte", 1);
    }

    // 저장된 용량 (단위 Bytes)
    public long getCleanupSaveBytes() {
        return getLong("cleanup_save_bytes", 0);
    }

    public void addCleanupTotalSaveMegabyte(long megabyte) {
        // Read-modify-write on a base of 1. Adding 3 and then 2 to a fresh store leaves 6.
        putLong("cleanup_total_save_megabyte", getCleanupTotalSaveMegabyte() + megabyte);
    }

    public void addCleanupDailySaveMegabyte(long megabyte) {
        putLong("cleanup_daily_save_megabyte", getCleanupDailySaveMegabyte() + megabyte);
    }

    public void addCleanupSaveBytes(long bytes) {
        // Bytes start at 0, so adding 1024 and then 2048 to a fresh store leaves 3072.
        putLong("cleanup_save_bytes", getCleanupSaveBytes() + bytes);
    }

    public void setCleanupSaveBytes(long bytes) {
        // Overwrites the running byte total instead of adding to it.
        putLong("cleanup_save_bytes", bytes);
    }


    public void resetCleanupDailySaveMegabyte() {
        // Resets the daily counter to 1, the same base as its default, not to 0.
        putLong("cleanup_daily_save_megabyte", 1);
    }

    // 데일리 초기화 시간
    public long getCleanupDailySaveTime() {
        // Reads as 0 until a reset time has been stored.
        return getLong("cleanup_daily_save_time", 0);
    }

    public void setCleanupDailySaveTime(long time) {
        putLong("cleanup_daily_save_time", time);
    }

    public void setPrevGalleryModeBeforeLockgallery(String filterMode) {
        putString("prev_gallery_mode_before_lockgallery", filterMode);
    }

    public String getPrevGalleryModeBeforeLockgallery() {
        // Falls back to the label of GalleryFilter.All when no mode was saved before entering the
        // lock gallery.
        return getString("prev_gallery_mode_before_lockgallery", GalleryFilter.All.getLabel());
    }


    public String getInitApplinkurl() {
        // An empty string means no link has been stored.
        return getString("init_applinkurl", "");
    }


    // 초기 초대풀 (친구초대)를 위해...
    public void setInitInviteCount(int initcount) {
        putInt("init_invite_count", initcount);
    }

}
