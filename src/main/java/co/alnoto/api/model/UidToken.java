/*
 * Uid and token pair parsed from a guest registration's result data.
 */
package co.alnoto.api.model;

import com.google.gson.annotations.SerializedName;

public class UidToken {

  @SerializedName("uid")
  public String uid;

  @SerializedName("token")
  public String token;
}
