/*
 * Declares the user server's endpoints as Retrofit methods, each returning an RxJava Observable of
 * a parsed reply; no request is sent until it is subscribed. Bodies are OkHttp request bodies, so
 * callers build the bytes and content type themselves, and some calls carry DeviceInfo and
 * Authorization headers per request.
 */
package co.alnoto.api2;

import co.alnoto.api.model.BaseResponse;
import co.alnoto.api.model.GuestResponse;
import co.alnoto.api.model.LoginResponse;
import co.alnoto.api.model.ValidationResponse;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

import rx.Observable;

public interface UserApi {

  /**
   * Each path begins with a slash, so Retrofit resolves it from the root of the base URL's host
   * and drops any path the base URL has.
   */
  @POST("/api/user/login")
  Observable<LoginResponse> login(@Body RequestBody request);

  @POST("/api/user/extra")
  Observable<BaseResponse> submitExtra(@Body RequestBody request);

  @POST("/api/user/account")
  Observable<LoginResponse> createAccount(@Body RequestBody request);

  /**
   * The id is URL-encoded into the path; a reply without is_used_id reads as available in
   * ValidationResponse.
   */
  @GET("/api/user/valid_userid/{userid}")
  Observable<ValidationResponse> validateUserId(@Path("userid") String id);

  @GET("/api/user/valid_email/{email}")
  Observable<ValidationResponse> validateEmail(@Path("email") String email);

  @POST("/api/user/password")
  Observable<BaseResponse> changePassword(@Body RequestBody request);

  @POST("/api/user/guest")
  Observable<GuestResponse> registerGuest(@Header("DeviceInfo") String deviceInfo, @Body RequestBody request);

  @PUT("/api/user/status")
  Observable<BaseResponse> updateStatus(@Header("DeviceInfo") String deviceInfo, @Header("Authorization") String authToken, @Body RequestBody body);

  @PUT("/api/user/invite")
  Observable<BaseResponse> updateInvite(@Body RequestBody request);

  /**
   * POST is used because Retrofit does not allow a body on a GET method.
   */
  @POST("/api/user/invite/friends/list")
  Observable<BaseResponse> listInviteFriends(@Header("DeviceInfo") String deviceInfo, @Header("Authorization") String authToken, @Body RequestBody body);

  @POST("/api/user/invite/friends/add")
  Observable<BaseResponse> addInviteFriends(@Header("DeviceInfo") String deviceInfo, @Header("Authorization") String authToken, @Body RequestBody body);
}
