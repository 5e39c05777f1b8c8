// Stand-in for the Google Mobile Ads SDK, which no registry serves: no ad is ever fetched or shown.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    public static void initialize(Context context, String appId) {
    }
}
