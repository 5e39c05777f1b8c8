/*
 * Handles the end of the Firebase Remote Config fetch started by AdConfigManager. On success it
 * activates the fetched values, reads the "AdConfig" string, publishes the matching AdVariant to
 * the manager's shared subject and records the raw string as an analytics user property.
 */
package co.alnoto.config.ad;

import co.alnoto.App;
import co.alnoto.util.Logger;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;

final class FetchCompleteListener implements OnCompleteListener {

    private final AdConfigManager manager;

    private FetchCompleteListener(AdConfigManager manager) {
        this.manager = manager;
    }

    public static OnCompleteListener create(AdConfigManager manager) {
        return new FetchCompleteListener(manager);
    }

    @Override
    public void onComplete(Task task) {
        if (task.isSuccessful()) {
            Logger.logInfo("RemoteConfig fetch success");

            // 가져온 값을 활성화한다.
            manager.remoteConfig.activateFetched();

            // 변형 정책 가져오기
            String value = manager.remoteConfig.getString("AdConfig");
            Logger.logError("AdConfigType Variant : " + value);

            // A string matching none of "all", "banner" or "none" leaves the variant unchanged, so
            // observeVariant subscribers keep waiting while it stays UNKNOWN.
            if (AdVariant.ALL.getValue().equals(value)) {
                manager.variantSubject.setValue(AdVariant.ALL);
            } else if (AdVariant.BANNER.getValue().equals(value)) {
                manager.variantSubject.setValue(AdVariant.BANNER);
            } else if (AdVariant.NONE.getValue().equals(value)) {
                manager.variantSubject.setValue(AdVariant.NONE);
            }

            FirebaseAnalytics.getInstance(App.getInstance().getApplicationContext()).setUserProperty("AdConfig", String.valueOf(value));
        } else {
            // On failure nothing is published.
            Logger.logInfo("RemoteConfig fetch failed");
        }
    }
}
