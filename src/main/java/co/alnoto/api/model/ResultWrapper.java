/*
 * Keeps the result payload as a raw JSON tree for subclasses to parse.
 */
package co.alnoto.api.model;

import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonElement;

public class ResultWrapper {

  @SerializedName("data")
  public JsonElement data;
}
