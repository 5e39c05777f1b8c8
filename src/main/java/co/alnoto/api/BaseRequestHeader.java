package co.alnoto.api;

import android.os.Build;

import co.alnoto.App;
import co.alnoto.R;
import co.alnoto.prefs.AppPrefs;

/**
 * 서버 Request 에 포함되는 공통 헤더 정보
 * Request 를 생성하는 시점에 생성되어 값이 고정됨
 */
@SuppressWarnings("unused")
public class BaseRequestHeader {

	/** 운영체제 Type (A: Android) */
	public String osType = "A";

	/** OS 버전 */
	public String osVersion = Build.VERSION.RELEASE;

	/** 앱 패키지ID */
	public String appId = "co.alnoto";

	/** 앱 이름 */
	public String appName = App.getInstance().getString(R.string.app_name);

	/** 앱 버전 */
	public String appVersion = "1.0.9";

	/** 단말 모델명 */
	public String deviceModel = Build.MODEL;

	/** 단말 디바이스명 */
	public String deviceName = Build.DEVICE;

	/** 단말 고유 ID */
	public String deviceUuid = AppPrefs.getInstance().getDeviceId();
	
	/**
	 * Every field is read when the header is constructed, so values are fixed per request; a
	 * device ID saved later appears only in headers built afterwards.
	 */
	public BaseRequestHeader() {
	}
}
