/*
 * Error reply that reuses BaseResponse parsing; the constructor leaves errorDescription null.
 */
package com.lanledor.sph.service.objects;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorResponse extends BaseResponse {
    public String errorDescription;

    public ErrorResponse(JSONObject jsonServerResponse) throws JSONException {
        super(jsonServerResponse);
    }
}
