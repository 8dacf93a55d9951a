/*
 * Parses a successful server reply through BaseResponse and also reads an integer healthies count.
 * The getters read the extraData provided by BaseResponse and throw JSONException when their key
 * is absent.
 */
package com.lanledor.sph.service.objects;

import org.json.JSONException;
import org.json.JSONObject;

public class SuccessResponse extends BaseResponse {
  
  public Integer healthies;
  public SuccessResponse(JSONObject jsonServerResponse) throws JSONException {
    super(jsonServerResponse);
    healthies = getInteger("healthies", jsonServerResponse);
  }
  
  public String getUserName() throws JSONException {
    return extraData.getString("username");
  }
  
  public Boolean getIsAvailable() throws JSONException {
    return extraData.getBoolean("is_available");
  }
  
  public String getURL() throws JSONException {
    return extraData.getString("url");
  }
}
