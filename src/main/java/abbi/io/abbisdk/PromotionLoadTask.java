package abbi.io.abbisdk;

import abbi.io.abbisdk.bl.promotions.ABPromotionLoader;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Build;
import android.view.View;

/**
 * Shows a promotion's fragment in the activity's content container. It clears
 * ABPromotionLoader.isPromotionLoaded when the activity is finishing or destroyed, or when an
 * exception is thrown.
 */
public final class PromotionLoadTask implements Runnable {
    final Activity activity;
    final PromotionViewPojo promotion;
    final WalkthroughHolder widgetSettings;
    final WalkthroughMeta viewSettings;
    final ABPromotionLoader.OnLoadListener loadCallback;

    public PromotionLoadTask(Activity activity, PromotionViewPojo promotion, WalkthroughHolder widgetSettings, WalkthroughMeta viewSettings, ABPromotionLoader.OnLoadListener loadCallback) {
        this.activity = activity;
        this.promotion = promotion;
        this.widgetSettings = widgetSettings;
        this.viewSettings = viewSettings;
        this.loadCallback = loadCallback;
    }

    @Override
    public void run() {
        try {
            final boolean isActionBar = SdkUtils.hasEmptyActionBar(activity);
            final int containerId = ViewUtils.getContainerId(activity, isActionBar);
            final boolean isLinkedPromo = promotion.getSource() == PromotionViewPojo.PromotionSourceType.LINKED_PROMOTION;
            // Linked promotions reuse a fragment from ABPromotionLoader. All others get a new one
            // from FragmentStatus.
            final Fragment frag = isLinkedPromo ? ABPromotionLoader.getLinkedPromotionFragment(promotion) : FragmentStatus.createFragment(promotion, widgetSettings, viewSettings);

            final View container = activity.findViewById(containerId);
            // A missing container posts PROMOTION_DESTROYED and leaves isPromotionLoaded as it
            // was.
            if (container == null) {
                BroadcastHub.getInstance().broadcast("walkme.sdk.PROMOTION_DESTROYED", null);
                Logger.error("loadPromotionIfPossible() couldn't find %s.", containerId);
                return;
            }

            if (activity.isFinishing()) {
                Logger.debug("stopped. activity is being finished.");
                ABPromotionLoader.isPromotionLoaded = false;
                BroadcastHub.getInstance().broadcast("walkme.sdk.PROMOTION_DESTROYED", null);
                return;
            }

            // Activity.isDestroyed() exists only from API 17, hence the version guard.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN && activity.isDestroyed()) {
                Logger.debug("stopped. activity is being destroyed.");
                ABPromotionLoader.isPromotionLoaded = false;
                BroadcastHub.getInstance().broadcast("walkme.sdk.PROMOTION_DESTROYED", null);
                return;
            }

            // replace/add fragment
            final FragmentManager fragmentManager = activity.getFragmentManager();
            final FragmentTransaction transaction = fragmentManager
                    .beginTransaction().setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
            // Adds when the container holds no fragment yet, and otherwise replaces the one shown.
            if (fragmentManager.findFragmentById(containerId) == null) {
                transaction.add(containerId, frag);
            } else {
                transaction.replace(containerId, frag);
            }
            // Allowing state loss lets the commit go through even after the activity has saved its
            // state. The transaction is then lost if the activity is restored.
            transaction.commitAllowingStateLoss();

            // onLoaded fires once the commit is scheduled, which can be before the fragment is
            // attached.
            if (loadCallback != null) {
                loadCallback.onLoaded();
            }
        } catch (Exception e) {
            Logger.error("failed to show promotion. error: %s", e.getMessage());
            ABPromotionLoader.isPromotionLoaded = false;
        }
    }
}
