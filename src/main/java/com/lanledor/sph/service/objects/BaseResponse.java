/*
 * Parses the common fields of a server JSON reply into public fields: status is required,
 * friendly_message and extra_data are optional, and id and code may be JSON null.
 */
package com.lanledor.sph.service.objects;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseResponse {
    public String status;
    public String friendlyMessage;
    public Integer id;
    public Integer code;
    public JSONObject extraData;

    public BaseResponse(JSONObject jsonServerResponse) throws JSONException {
        status = jsonServerResponse.getString("status");
        friendlyMessage = jsonServerResponse.optString("friendly_message");
        id = getInteger("id", jsonServerResponse);
        code = getInteger("code", jsonServerResponse);
        extraData = jsonServerResponse.optJSONObject("extra_data");
    }

    public static Integer getInteger(String name, JSONObject jsonObject) throws JSONException {
        // Maps a JSON null to a Java null. A missing key makes get() throw JSONException, so both
        // id and code must be present in every reply.
        return jsonObject.get(name) == JSONObject.NULL ? null : jsonObject.getInt(name);
    }
}
