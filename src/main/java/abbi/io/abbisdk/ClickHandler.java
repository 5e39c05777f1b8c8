package abbi.io.abbisdk;

import abbi.io.abbisdk.bl.promotions.ABPromotionLoader;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

/**
 * Base for binding a call-to-action to a view. Subclasses decide which user action on the view
 * calls handleClick().
 */
public abstract class ClickHandler {
    private final PromotionViewPojo.PromotionSourceType mode;
    private final CallToAction callToAction;

    protected ClickHandler(PromotionViewPojo.PromotionSourceType mode, CallToAction callToAction) {
        this.mode = mode;
        this.callToAction = callToAction;
    }

    /**
     * Without viewSettings the view is treated as a plain button. With settings, EditText targets
     * get keyboard handling and every other view gets a spotlight touch handler. The handler binds
     * itself before it is returned.
     */
    public static ClickHandler create(View view,
                                      PromotionViewPojo.PromotionSourceType mode,
                                      CallToAction callToAction,
                                      WalkthroughMeta viewSettings) {
        ClickHandler clickHandler;
        if (viewSettings == null)
            clickHandler = new ButtonClickHandler(mode, callToAction);
        else if (view instanceof EditText)
            clickHandler = new EditTextClickHandler(mode, callToAction, viewSettings);
        else
            clickHandler = new SpotlightTouchHandler(mode, callToAction, viewSettings);
        clickHandler.bind(view);
        return clickHandler;
    }

    CallToAction getCallToAction() {
        return callToAction;
    }

    abstract void bind(View view);

    void handlePromotionLink(String clickType) {
        Logger.debug("click type: %s", clickType);
        String[] values = clickType.split("promotion/");
        if (values != null && values.length > 1) {
            long promotionId = Long.valueOf(values[1]);
            Promotion p = PromotionManager.getInstance().getPromotion(promotionId);
            if (p == null) {
                Logger.error("Couldn't find promotion by id for linked promotion. click-type: %s", clickType);
            } else {
                if (mode == PromotionViewPojo.PromotionSourceType.PREVIEW) {
                    // In preview mode, type 6 promotions run as a walkthrough. Other types, and
                    // every non-preview click, load as promotions.
                    if (p.getType() == 6)
                        RealtimeSampler.getInstance().doWalkthrough(new WalkthroughHolder(0L, p.getData()));
                    else
                        ABPromotionLoader.loadPromotion(p, PromotionViewPojo.PromotionSourceType.PREVIEW);
                } else
                    ABPromotionLoader.loadPromotion(p, PromotionViewPojo.PromotionSourceType.LINKED_PROMOTION);
            }
        }
    }

    /**
     * Posts PROMOTION_CALL_DISMISS first, then dispatches on the action prefix. Outside preview
     * mode the finally block reports the click even if dispatch failed.
     */
    void handleClick() {
        BroadcastHub.getInstance().broadcast("walkme.sdk.PROMOTION_CALL_DISMISS", null);
        try {
            ShakeTrigger.getInstance().resetShakeCount();
            String clickType = getCallToAction().getAction();
            if (clickType.startsWith("abbi://settings")) {
                Intent i = new Intent();
                i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                i.addCategory(Intent.CATEGORY_DEFAULT);
                i.setData(Uri.parse("package:" + ABBI.getApp().getPackageName()));
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                ABBI.getActivity().startActivityForResult(i, 0);
            } else if (clickType.startsWith("abbi://screen"))
                handleScreenLink(clickType);
            else if (clickType.startsWith("abbi://promotion"))
                handlePromotionLink(clickType);
            else if (clickType.startsWith("abbi://"))
                getCallToAction().setAction(clickType.replace("abbi://", ""));
            else if (!clickType.equals("CLOSE"))
                handleUrlLink(clickType);
        } catch (Exception e) {
            Logger.error("Could not process clk. error: %s", e.getMessage());
        } finally {
            if (mode != PromotionViewPojo.PromotionSourceType.PREVIEW) {
                ViewTransitionTracker.getInstance().sendPromotionClick(getCallToAction());
            }
        }
    }

    void handleScreenLink(String clickType) {
        Logger.debug("click type: %s", clickType);

        try {
            String[] values = clickType.split("screen/");
            if (values != null && values.length > 1) {
                StringBuilder sb = new StringBuilder();
                String activityPath = values[1];
                String[] paths = activityPath.split("\\.");
                if (paths.length > 1) {
                    for (int i = 0; i < paths.length - 1; i++) {
                        sb.append(paths[i]).append(".");
                    }
                    sb.setLength(sb.length() - 1);
                }
                Intent intent = new Intent();
                intent.setClassName(ABBI.getActivity(), ABBI.getActivity().getPackageName() + "." + activityPath);
                ViewTransitionTracker.getInstance().getActivity().startActivity(intent);
            }
        } catch (Exception e) {
            Logger.debug("exception. message: %s. stacktrace: %s", e.getMessage(), e.getStackTrace());
        }
    }

    void handleUrlLink(String clickType) {
        Logger.debug("url type: %s", clickType);
        try {
            final Intent action = new Intent(Intent.ACTION_VIEW);
            action.setData(Uri.parse(clickType));
            // NEW_TASK is required because the start goes through the application context, not an
            // activity.
            action.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ABBI.getApp().startActivity(action);
        } catch (ActivityNotFoundException ex) {
            Logger.debug("ActivityNotFoundException. message: %s. stacktrace: %s", ex.getMessage(), ex.getStackTrace());
            if (clickType.startsWith("market://")) {
                if (clickType.startsWith("market://details")) {
                    clickType = clickType.replace("market://", "http://play.google.com/store/apps/");
                } else if (clickType.startsWith("market://search")) {
                    clickType = clickType.replace("market://", "http://play.google.com/store/");
                }

                Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                marketIntent.setData(Uri.parse(clickType));
                marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ABBI.getApp().startActivity(marketIntent);
            }
        }

    }
}
