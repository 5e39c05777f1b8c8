/*
 * Common envelope that Gson fills from each user-server reply: a success flag, a timestamp,
 * optional error details and a result whose data stays raw JSON for subclasses to parse. toString
 * prints one name and value line per field.
 */
package co.alnoto.api.model;

import com.google.gson.annotations.SerializedName;

public class BaseResponse {

  @SerializedName("success")
  public Boolean success = false;

  @SerializedName("timestamp")
  public Long timestamp;

  @SerializedName("error")
  public ErrorInfo error = null;

  @SerializedName("result")
  public ResultWrapper result;

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("success").append(" - ").append(success).append("\n");
    sb.append("timestamp").append(" - ").append(timestamp).append("\n");
    sb.append("error").append(" - ").append(error).append("\n");
    sb.append("result").append(" - ").append(result).append("\n");
    return sb.toString();
  }
}
