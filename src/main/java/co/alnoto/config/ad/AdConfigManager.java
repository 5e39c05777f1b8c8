package co.alnoto.config.ad;

import co.alnoto.state.BehaviorValue;
import co.alnoto.util.Logger;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import rx.Observable;

public class AdConfigManager {

    private static AdConfigManager instance = new AdConfigManager();

    public static AdConfigManager getInstance() {
        return instance;
    }

    private final String tag;
    FirebaseRemoteConfig remoteConfig;

    /**
     * Starts as UNKNOWN and changes only when a successful fetch returns a recognized value.
     */
    BehaviorValue<AdVariant> variantSubject = new BehaviorValue<>(AdVariant.UNKNOWN);

    private AdConfigManager() {
        tag = "AdConfig";
    }

    // 광고 변형 정책을 가져온다.
    public void fetchRemoteConfig() {
        // Firebase RemoteConfig 가져오기
        remoteConfig = FirebaseRemoteConfig.getInstance();

        // 개발자 모드를 끈 설정을 적용한다.
        FirebaseRemoteConfigSettings set = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        remoteConfig.setConfigSettings(set);

        // 변형 정책을 가져온다.
        Logger.logInfo("RemoteConfig fetch start");
        remoteConfig.fetch()
                .addOnCompleteListener(FetchCompleteListener.create(this));
    }

    // 광고 변형 정책을 외부에서 사용할 때 사용된다.
    public Observable<AdVariant> observeVariant() {
        // Emits the first variant that is not UNKNOWN, then completes; if no fetch succeeds, it
        // never emits.
        return variantSubject.asObservable().filter(VariantFilter.getInstance()).take(1);
    }

    // true 이면 배너 광고를 표시한다.
    public boolean isBannerAdEnabled() {
        // Returns false while the variant is still UNKNOWN.
        return variantSubject.getValue() == AdVariant.ALL || variantSubject.getValue() == AdVariant.BANNER;
    }

    // true 이면 모든 광고를 표시한다.
    public boolean isAllAdEnabled() {
        return variantSubject.getValue() == AdVariant.ALL;
    }
}
