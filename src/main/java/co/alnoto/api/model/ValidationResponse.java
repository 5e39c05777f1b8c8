package co.alnoto.api.model;

public class ValidationResponse extends BaseResponse {

  public boolean isIdAvailable() {

    if (result.data.l().a("is_used_id")) {
      return result.data.l().b("is_used_id").g();
    } else {
      return true;
    }
  }

  public boolean isEmailAvailable() {

    if (result.data.l().a("is_used_email")) {
      return result.data.l().b("is_used_email").g();
    } else {
      return true;
    }
  }
}
