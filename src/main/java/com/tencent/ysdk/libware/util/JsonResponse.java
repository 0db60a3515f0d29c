package com.tencent.ysdk.libware.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A server answer as a JSON object.
 */
public class JsonResponse extends JSONObject {

    public JsonResponse(String json) throws JSONException {
        super(json);
    }

    public JsonResponse(JSONObject json) throws JSONException {
        // Copied through its text, so later changes to json do not reach this object.
        super(json.toString());
    }
}
