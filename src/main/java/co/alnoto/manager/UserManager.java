package co.alnoto.manager;

import android.content.Context;

import co.alnoto.api.model.BaseResponse;
import co.alnoto.api.model.GuestResponse;
import co.alnoto.api.model.LoginResponse;
import co.alnoto.api.model.ValidationResponse;
import co.alnoto.api2.RetrofitFactory;
import co.alnoto.api2.UserApi;
import co.alnoto.model2.SourceType;
import co.alnoto.prefs.LoginPrefs;
import co.alnoto.util.CallLogHelper;
import co.alnoto.util.DeviceInfo;
import co.alnoto.util.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The sign-up and sign-in calls to the user server (UserApi). Each request runs on the io scheduler
 * and its response is delivered on the main thread, because the callers touch their views.
 * Request bodies are JSON objects; the keys are listed at each method. A successful login or join
 * stores token, uid, sns type and invite count in LoginPrefs, where the next screens read them.
 */
public class UserManager {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final UserApi userApi;

    public UserManager() {
        userApi = RetrofitFactory.create(UserApi.class);
    }

    /** POST /api/user/login with {email, password}. */
    public void loginWithPassword(String email, String password, Observer<? super LoginResponse> observer) {
        subscribe(storeLogin(userApi.login(body("email", email, "password", password)), SourceType.LOCAL), observer);
    }

    /** POST /api/user/login with {sns_type, email, sns_id, picture, sns_token}. */
    public void loginSocial(SourceType type, String email, String userId, String picture, String token,
                            Observer<? super LoginResponse> observer) {
        subscribe(storeLogin(userApi.login(body("sns_type", type.getValue(), "email", email, "sns_id", userId,
                "picture", picture, "sns_token", token)), type), observer);
    }

    /** POST /api/user/account with {user_id, email, password}. */
    public void joinLocal(String userId, String email, String password, Observer<? super LoginResponse> observer) {
        subscribe(storeLogin(userApi.createAccount(body("user_id", userId, "email", email, "password", password)),
                SourceType.LOCAL), observer);
    }

    /** POST /api/user/extra with {instagram_id, follow_count, device_model, picture_count}. */
    public void setExtraMemberInfo(String host, String count, String model, String pics,
                                   Observer<? super BaseResponse> observer) {
        subscribe(userApi.submitExtra(body("instagram_id", host, "follow_count", count, "device_model", model,
                "picture_count", pics)), observer);
    }

    /** GET /api/user/valid_email/{email}. */
    public void checkEmail(String email, Action1<? super ValidationResponse> action) {
        subscribe(userApi.validateEmail(email), action);
    }

    /** GET /api/user/valid_userid/{userid}. */
    public void checkUserId(String userId, Action1<? super ValidationResponse> action) {
        subscribe(userApi.validateUserId(userId), action);
    }

    /** POST /api/user/password with {email}: the server mails a reset. */
    public void resetPassword(String email, Observer<? super BaseResponse> observer) {
        subscribe(userApi.changePassword(body("email", email)), observer);
    }

    /** PUT /api/user/invite with {count}. */
    public void setInviteCount(int count, Observer<? super BaseResponse> observer) {
        subscribe(userApi.updateInvite(body("count", count)), observer);
    }

    /** POST /api/user/guest with the DeviceInfo header and {name}, the name stored in LoginPrefs. */
    public void guestLogin(Context context, Action1<? super GuestResponse> action) throws JSONException {
        JSONObject request = new JSONObject();
        request.put("name", LoginPrefs.getInstance().getUserName());
        subscribe(userApi.registerGuest(deviceInfo(context), toBody(request)), action);
    }

    /** PUT /api/user/status with {status}: "I" after a guest login, "D" when sign-up is done. */
    public void updateStatus(Context context, String token, String status, Action1<? super BaseResponse> action)
            throws JSONException {
        JSONObject request = new JSONObject();
        request.put("status", status);
        subscribe(userApi.updateStatus(deviceInfo(context), token, toBody(request)), action);
    }

    /**
     * POST /api/user/invite/friends/list with {contacts: [{name, number}]}. The result data is the
     * array of the numbers that belong to members.
     */
    public void friendsList(Context context, String token, List<CallLogHelper.CallEntry> contacts,
                            Action1<? super BaseResponse> action) throws JSONException {
        JSONArray list = new JSONArray();
        for (CallLogHelper.CallEntry contact : contacts) {
            JSONObject entry = new JSONObject();
            entry.put("name", contact.getName());
            entry.put("number", contact.getNumber());
            list.put(entry);
        }
        JSONObject request = new JSONObject();
        request.put("contacts", list);
        subscribe(userApi.listInviteFriends(deviceInfo(context), token, toBody(request)), action);
    }

    /** POST /api/user/invite/friends/add with {numbers: [...]}. */
    public void friendsAdd(Context context, String token, List<String> numbers, Action1<? super BaseResponse> action)
            throws JSONException {
        JSONObject request = new JSONObject();
        request.put("numbers", new JSONArray(numbers));
        subscribe(userApi.addInviteFriends(deviceInfo(context), token, toBody(request)), action);
    }

    /**
     * Stores the login of a successful response before the caller sees it.
     */
    private Observable<LoginResponse> storeLogin(Observable<LoginResponse> request, final SourceType type) {
        return request.doOnNext(new Action1<LoginResponse>() {
            @Override
            public void call(LoginResponse response) {
                if (Boolean.TRUE.equals(response.success) && response.error == null && response.result != null) {
                    LoginResponse.LoginData data = response.getLoginData();
                    LoginPrefs prefs = LoginPrefs.getInstance();
                    prefs.setToken(data.token);
                    prefs.setUid(data.uid);
                    prefs.setSnsType(type.getValue());
                    prefs.setInviteFriendCount(data.inviteCount);
                }
            }
        });
    }

    private <T> void subscribe(Observable<T> request, Observer<? super T> observer) {
        request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    /**
     * The Action1 callers handle only responses; a failed request is logged.
     */
    private <T> void subscribe(Observable<T> request, Action1<? super T> action) {
        request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(action,
                new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.logThrowable(throwable);
                    }
                });
    }

    private static String deviceInfo(Context context) {
        return DeviceInfo.buildDeviceInfo(context).toString();
    }

    /**
     * Builds a JSON body from key and value pairs.
     */
    private static RequestBody body(Object... keysAndValues) {
        Map<String, Object> fields = new HashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            fields.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return toBody(new JSONObject(fields));
    }

    private static RequestBody toBody(JSONObject json) {
        return RequestBody.create(JSON, json.toString());
    }
}
