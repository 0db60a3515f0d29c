/*
 * Parses the reply of a timing check. After the common fields are read, only a ret of 0 leads on
 * to the trace id, a context string, a duration and a list with one InstructionModel per element
 * of the instructions array. Any other ret leaves all four unset.
 */
package com.tencent.ysdk.module.AntiAddiction.impl.response;

import com.tencent.ysdk.framework.net.BaseResponse;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.JsonResponse;
import com.tencent.ysdk.module.AntiAddiction.AntiAddictionApi;
import com.tencent.ysdk.module.AntiAddiction.impl.data.InstructionModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class JudgeTimingResponse extends BaseResponse {
    private String traceId;
    private String context;
    private int duration;
    /**
     * Either null or non-empty: it stays null when the array is absent or has no elements, so
     * callers of getInstructions must check for null.
     */
    private List<InstructionModel> instructions;

    public int getDuration() {
        return duration;
    }

    @Override
    public void parseBody(JsonResponse response) {
        AntiAddictionApi.getInstance().printLogInDebug("返回数据: " + response.toString());
        super.parseCommon(response);
        if (this.ret == 0) {
            try {
                if (response.has("traceId")) {
                    traceId = response.optString("traceId");
                }
                if (response.has("context")) {
                    context = response.optString("context");
                }
                if (response.has("instructions")) {
                    // getJSONArray throws when the key does not hold an array, and getJSONObject
                    // throws when an element is not an object. The catch then keeps any entries
                    // already added, and duration is not read.
                    JSONArray jsonArr = response.getJSONArray("instructions");
                    if (jsonArr.length() > 0) {
                        this.instructions = new ArrayList<>();

                        for (int i = 0; i < jsonArr.length(); ++i) {
                            this.instructions.add(new InstructionModel(jsonArr.getJSONObject(i)));
                        }
                    }
                }
                if (response.has("duration")) {
                    duration = response.optInt("duration");
                }
            } catch (JSONException e) {
                Logger.error("JudgeTimingResponse parse json error");
            }

        }
    }

    public String getTraceId() {
        return this.traceId;
    }

    public List<InstructionModel> getInstructions() {
        return this.instructions;
    }
}
