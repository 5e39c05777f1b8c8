package abbi.io.abbisdk;

import abbi.io.abbisdk.bl.notifications.ABLocalNotificationsBackgroundService;
import abbi.io.abbisdk.bl.notifications.ABLocalNotificationsPeriodicTaskReceiver;
import abbi.io.abbisdk.bl.promotions.ABPromotionLoader;

import android.app.Activity;
import android.app.Fragment;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * Eagerly created singleton. It holds the parsed promotion data, and start() picks one run mode
 * from the mode strings set beforehand.
 */
public class PromotionManager {
    // singleton instance
    private static final PromotionManager mInstance = new PromotionManager();

    /**
     * Filled by handleNotifications() and never cleared here. A repeated start() overwrites
     * entries with the same id and keeps all the others.
     */
    private final JSONObject notificationPayloads = new JSONObject();
    private final HashMap linkedFragments = new HashMap();

    // components
    private PromotionRegistry promotionData;
    private PromotionContext config;
    private final DynamicPromotionList dynamicList = new DynamicPromotionList();

    // mode controls
    private String screenCaptureMode = "";
    private String expressionTestMode = "";
    private String previewJson = "";
    private String snapshotMode = "";

    private PromotionManager() {
    }

    /**
     * Get PromotionManager instance @return instance
     */
    public synchronized static PromotionManager getInstance() {
        return mInstance;
    }

    /**
     * When there are payloads, stores them and starts the background service. Otherwise it stops
     * the periodic task. Either way, the dynamic list is refreshed afterwards.
     */
    private void handleDefaultMode() {
        if (!snapshotMode.isEmpty()) {
            Logger.info("====================== APP SNAPSHOT MODE ====================");
        }

        RealtimeSampler.getInstance().scheduleStartSampling();

        if (notificationPayloads != null && notificationPayloads.length() >= 1) {
            final SharedPreferences sp = ABBI.getApp().getSharedPreferences(PreferenceStore.prefsName, Context.MODE_PRIVATE);
            // This key must match the one LocalNotificationPoller reads back.
            sp.edit().putString("abbi.io.local_notifications.promotions", notificationPayloads.toString()).apply();
            final Intent service = new Intent(ABBI.getApp(), ABLocalNotificationsBackgroundService.class);
            ABBI.getApp().startService(service);
        } else{

            ABLocalNotificationsPeriodicTaskReceiver.cancelHeartBeat(ABBI.getApp().getApplicationContext());
        }

        refreshDynamicList();
    }

    /**
     * previewJson is a wrapper: "content" holds the promotion and "cls" selects walkthrough,
     * builder promotion or local notification. Any other cls value does nothing.
     */
    private void handlePreviewMode() {
        try {
            JSONObject json = SdkUtils.decodeJsonObject(previewJson);
            if (json == null) return;

            JSONObject promotionJson = SdkUtils.decodeJsonObject(json.optString("content", null));
            if (promotionJson == null) {
                Logger.error("couldn't find content of preview. json: %s", json.toString());
                return;
            }

            final String inAppOrWalkthrough = json.optString("cls", "");
            if (inAppOrWalkthrough.equals("WALKTHROUGH")) {
                RealtimeSampler.getInstance().doWalkthrough(new WalkthroughHolder(0, promotionJson));
            } else if (inAppOrWalkthrough.equals("PROMOTION_BUILDER")) {
                // Preview items carry id -1 in place of a stored promotion id.
                promotionJson.put("promotion_id", -1);
                ABPromotionLoader.loadPromotionIfPossible(ActivityTracker.getInstance().getCurrentActivity(), new PromotionViewPojo(promotionJson, PromotionViewPojo.PromotionSourceType.PREVIEW));
                ShakeTrigger.getInstance().start(promotionJson);
            } else if (inAppOrWalkthrough.equals("LOCAL_NOTIFICATION")) {
                Notification n = LocalNotificationManager.getInstance(AppContext.getContext()).buildNotification("-1", promotionJson, PromotionViewPojo.PromotionSourceType.PREVIEW);
                LocalNotificationManager.getInstance(AppContext.getContext()).showNotification(-1l, n);
            }
        } catch (Exception e) {
            Logger.error("error: %s", e.getMessage());
        }
    }

    private void handleNotifications() {
        // Saved promotions are stored by id in string form. An entry that fails is logged and
        // skipped.
        List<Promotion> scheduledPromotions = this.promotionData.getSavedPromotions();
        if (scheduledPromotions != null) {
            for (Promotion promotion : scheduledPromotions) {
                try {
                    notificationPayloads.put(String.valueOf(promotion.getId()), promotion.getData());
                } catch (Exception ex) {
                    Logger.log("===ERR handleNotifications " + ex.getLocalizedMessage(), PromotionManager.class.getName(), Log.ERROR);
                }
            }
        }
    }

    private void handleLinkedPromotions() {
        Logger.log("==handleLinkedPromotions ", RealtimeSampler.class.getName(), Log.ERROR);

        // The catch wraps the whole loop, so one failing linked id skips every id after it.
        try{
            Set<Long> linkedIds = this.promotionData.getLinkedIds();

            for (Long objectId : linkedIds) {
                Promotion promotion = getPromotion(objectId);
                Fragment frag = ABPromotionLoader.getLinkedPromotionFragment(new PromotionViewPojo(promotion.getData(), PromotionViewPojo.PromotionSourceType.LINKED_PROMOTION));
                linkedFragments.put(promotion.getId(), frag);
            }
        }catch (Exception e){
            Logger.log("==ERR handleLinkedPromotions " + e.getLocalizedMessage(), RealtimeSampler.class.getName(), Log.ERROR);
        }

    }

    /**
     * For each type 4 history promotion, sends a local register-ad broadcast carrying its cta,
     * ssp, current activity class name and id.
     */
    private void handleAdsPromotions() {
        List<Promotion> promotions = this.promotionData.getHistoryPromotions();
        Activity activity = ViewTransitionTracker.getInstance().getActivity();
        if (promotions != null) {
            for (Promotion promotion : promotions) {
                // ADS type
                if (promotion.getType() == 4) {
                    JSONObject ad_data = new JSONObject();
                    try {
                        JSONObject widgets = promotion.getData().optJSONObject("widgets");
                        ad_data.put("action", "abbi.io.intent.ABBI_ADS_INTENT_REGISTER_AD");
                        ad_data.put("cta", widgets.optJSONObject("data").optString("cta"));
                        ad_data.put("ssp", widgets.optJSONObject("data").optString("ssp"));
                        ad_data.put("activity", activity.getClass().getName());
                        ad_data.put("promotion_id", promotion.getId());

                        Intent intedAd = new Intent("abbi.io.intent.ABBI_ADS_INTENT_REGISTER_AD");
                        intedAd.putExtra("abbi.intent.data", ad_data.toString());
                        LocalBroadcastManager.getInstance(ABBI.getApp()).sendBroadcast(intedAd);
                    } catch (Exception e) {
                        Logger.log("==ERR Load promotion calback", RealtimeSampler.class.getName(), Log.ERROR);
                    }
                }
            }
        }
    }

    public Promotion getPromotion(long id) {
        return this.promotionData.getPromotion(id);
    }

    public void setSnapshotMode(String snapshotMode) {
        this.snapshotMode = snapshotMode;
    }

    /**
     * Replaces the registry and the content store. Preview mode is read from previewJson at this
     * moment.
     */
    public synchronized void setPromoData(JSONObject json) {
        try {
            boolean previewMode = (!previewJson.isEmpty()) ? true : false;
            this.promotionData = new PromotionRegistry(json, previewMode);
            this.config = promotionData.getContentStore();
            promotionData.init();
        } catch (Exception e) {
            Logger.error("setPromoData() crashed. error: " + e.getMessage());
        }
    }

    public synchronized Promotion getCurrentPromotion() {
        return this.dynamicList != null ? this.dynamicList.getCurrent() : null;
    }

    public void markPromotionShown(long id) {
        this.promotionData.markPromotionShown(id);
    }

    public void setExpressionTestMode(String expressionMode) {
        this.expressionTestMode = expressionMode;
    }

    public Fragment getLinkedFragment(long id) {
        return (Fragment) linkedFragments.get(id);
    }

    /**
     * Until setPromoData() has built a registry, this only logs a warning.
     */
    public synchronized void refreshDynamicList() {
        if (this.dynamicList != null && this.promotionData != null) {
            this.dynamicList.update(this.promotionData);
        } else {
            Logger.log("==WARN setDynamicPromotionsList  : " + this.dynamicList + " , " + this.promotionData, RealtimeSampler.class.getName(), Log.VERBOSE);
        }
    }

    public void setScreenCaptureMode(String screenCaptureMode) {
        this.screenCaptureMode = screenCaptureMode;
    }

    /**
     * Start PromotionManger and load promotion
     */
    public void start() {
        // Init promotions components
        if (this.promotionData != null && this.promotionData.getContentStore() != null) {
            // Components are built only when data and its content store exist. The payloads
            // collected here are what handleDefaultMode() writes out below.
            handleNotifications();
            handleAdsPromotions();
            handleLinkedPromotions();
        }

        // config is null if setPromoData() never succeeded, and it is passed on even then.
        PromotionCheckRegistry.getInstance().setPromotionContext(this.config);

        // handle screen capture mode
        if (!screenCaptureMode.isEmpty()) {
            // Start capture mode
            Logger.info("====================== SCREEN CAPTURE MODE ====================");
            ShakeTrigger.getInstance().startCaptureMode();
        } else if (!expressionTestMode.isEmpty()) {
            // Start expression variable mode
            Logger.info("====================== EXPRESSION VARIABLES TEST MODE ====================");
            ShakeTrigger.getInstance().startVariableTest();
        } else if (!previewJson.isEmpty()) {
            // Start preview promotion mode
            Logger.info("====================== PREVIEW MODE ====================");
            handlePreviewMode();
            BroadcastHub.getInstance().broadcast("walkme.sdk.PREVIEW_MODE", null);
        } else {
            // Default mode
            Logger.info("====================== DEFAULT  MODE ====================");
            this.handleDefaultMode();
            // DATA_FETCHED is posted only in default mode, after sampling is scheduled and the
            // list is refreshed.
            BroadcastHub.getInstance().broadcast("walkme.sdk.DATA_FETCHED", null);
        }
    }

    /**
     * Set the preview json
     *
     * @param previewJson json string
     */
    public void setPreviewJson(String previewJson) {
        // Must be set before setPromoData() for the registry to be built in preview mode, and
        // before start() for preview mode to be chosen.
        this.previewJson = previewJson;
    }

    public PromotionRegistry getPromoData() {
        return promotionData;
    }

    public String getScreenCaptureMode() {
        return screenCaptureMode;
    }

    public String getExpressionTestMode() {
        return expressionTestMode;
    }

    public String getSnapshotMode() {
        return snapshotMode;
    }
}
