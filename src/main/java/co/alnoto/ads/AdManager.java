/*
 * Keeps one process-wide holder for a banner ad and an interstitial ad. initialize starts the
 * Mobile Ads SDK, builds the interstitial with its unit id, and attaches a listener that logs each
 * event and reloads after the ad closes. It then requests the first ad. showBanner loads a plain
 * request into a caller's AdView, and showInterstitialAd shows the interstitial only once one has
 * finished loading.
 */
package co.alnoto.ads;

import android.content.Context;

import co.alnoto.R;
import co.alnoto.util.Logger;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class AdManager {
    private InterstitialAd interstitialAd;

    private AdView bannerView;

    /**
     * Created eagerly, but interstitialAd stays null until initialize runs. Calling
     * requestNewInterstitial or showInterstitialAd before that throws.
     */
    private static AdManager instance = new AdManager();
    public static AdManager getInstance() {
        return instance;
    }
    private AdManager() {
    }

    /**
     * Both ids come from string resources. Calling this again replaces the interstitial and its
     * listener with new ones and starts another load.
     */
    public void initialize(Context context) {
        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(context, context.getString(R.string.banner_app_id));

        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId( context.getString( R.string.banner_full_ad_unit_id ) );
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Reloading on close keeps a fresh ad ready for the next showInterstitialAd call.
                requestNewInterstitial();
                Logger.logError("InterstitialAd onAdClosed()");
            }

            @Override
            public void onAdFailedToLoad(int i) {
                // A failed load is only logged, and isLoaded stays false until something calls
                // requestNewInterstitial again.
                super.onAdFailedToLoad(i);
                Logger.logError("InterstitialAd onAdFailedToLoad()");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Logger.logError("InterstitialAd onAdLeftApplication()");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Logger.logError("InterstitialAd onAdOpened()");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Logger.logError("InterstitialAd onAdLoaded()");
            }
        });
        requestNewInterstitial();
    }

    public void showBanner(AdView banner){
        Logger.logError("showBanner()");
        // Only the most recent banner is kept here, and each call replaces the previous reference.
        bannerView = banner;
        // Request for Ads
        bannerView.loadAd(buildAdRequest());
    }

    public void requestNewInterstitial() {
        Logger.logError("requestNewInterstitial()");
        interstitialAd.loadAd(buildAdRequest());
    }

    /* Build the AdRequest*/
    private AdRequest buildAdRequest() {
        // Every request is a default one with no extra settings, shared by banner and interstitial
        // loads.
        return new AdRequest.Builder()
                .build();
    }
    public void showInterstitialAd() {
        Logger.logError("showInterstitialAd()");
        // Show the ad only once it has finished loading
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            Logger.logInfo("Not Load mInterstitialAd");
        }
    }
}
