/*
 * Login and account-creation reply whose raw data is parsed on first request into LoginData and
 * cached.
 */
package co.alnoto.api.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class LoginResponse extends BaseResponse {

  private LoginData loginData;

  public LoginData getLoginData() {
    if (loginData == null) {
      loginData = new Gson().fromJson(result.data, LoginData.class);
    }
    return loginData;
  }

  public static class LoginData {

    /**
     * Primitive, so a missing c_invite key leaves zero.
     */
    @SerializedName("c_invite")
    public int inviteCount;

    @SerializedName("token")
    public String token;

    @SerializedName("uid")
    public String uid;
  }
}
