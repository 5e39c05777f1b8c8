package co.alnoto.api.model;

import com.google.gson.annotations.SerializedName;
import com.google.gson.l;

public class ResultWrapper {

  @SerializedName("data")
  public l data;
}
