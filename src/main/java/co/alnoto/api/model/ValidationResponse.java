/*
 * Reply to id and email checks, reading availability straight from the raw result data.
 */
package co.alnoto.api.model;

public class ValidationResponse extends BaseResponse {

  /**
   * A missing is_used_id key counts as available; a present true flag gives false.
   */
  public boolean isIdAvailable() {

    if (result.data.getAsJsonObject().has("is_used_id")) {
      return !result.data.getAsJsonObject().get("is_used_id").getAsBoolean();
    } else {
      return true;
    }
  }

  public boolean isEmailAvailable() {

    if (result.data.getAsJsonObject().has("is_used_email")) {
      return !result.data.getAsJsonObject().get("is_used_email").getAsBoolean();
    } else {
      return true;
    }
  }
}
