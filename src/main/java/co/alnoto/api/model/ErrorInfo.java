/*
 * Error details Gson reads from the error object of a reply. Each field is boxed, so a key missing
 * from the JSON stays null rather than zero or false.
 */
package co.alnoto.api.model;

import com.google.gson.annotations.SerializedName;

public class ErrorInfo {

  @SerializedName("error_code")
  public Integer errorCode;

  @SerializedName("error_msg")
  public String errorMsg;

  @SerializedName("message")
  public String message;

  @SerializedName("id")
  public String id;

  @SerializedName("status_code")
  public Integer statusCode;

  /**
   * The JSON key where is bound to location; the annotation, not the field name, decides the key.
   */
  @SerializedName("where")
  public String location;

  @SerializedName("is_auth")
  public Boolean isAuth;

  @SerializedName("created_at")
  public Long createdAt;

  /**
   * Prints every field as a name=value line using the JSON key names, with null for keys the reply
   * lacked.
   */
  @Override
  public String toString() {
    StringBuilder result = new StringBuilder();
    result.append("error_code").append("=").append(errorCode).append("\n");
    result.append("error_msg").append("=").append(errorMsg).append("\n");
    result.append("message").append("=").append(message).append("\n");
    result.append("id").append("=").append(id).append("\n");
    result.append("status_code").append("=").append(statusCode).append("\n");
    result.append("where").append("=").append(location).append("\n");
    result.append("is_auth").append("=").append(isAuth).append("\n");
    result.append("created_at").append("=").append(createdAt).append("\n");
    return result.toString();
  }
}
