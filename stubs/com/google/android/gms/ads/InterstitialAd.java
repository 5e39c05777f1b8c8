// Stand-in for the Google Mobile Ads SDK's interstitial: it never loads, so the app never shows it.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        if (listener != null) listener.onAdFailedToLoad(3);
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
