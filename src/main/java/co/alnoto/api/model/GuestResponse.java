/*
 * Guest registration reply whose raw data is parsed on first request into a uid and token and then
 * cached.
 */
package co.alnoto.api.model;

import com.google.gson.Gson;

public class GuestResponse extends BaseResponse {

  private UidToken uidToken;

  public UidToken getUidToken() {
    if (uidToken == null) {
      uidToken = new Gson().fromJson(result.data, UidToken.class);
    }
    return uidToken;
  }

}
