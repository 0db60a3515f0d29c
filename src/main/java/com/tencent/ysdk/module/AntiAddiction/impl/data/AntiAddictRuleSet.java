package com.tencent.ysdk.module.AntiAddiction.impl.data;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules the server judged a login by: ret -1 when it gave none, the instructions to carry out
 * and ruleInfo, the trace of the judgement.
 */
public class AntiAddictRuleSet {
    public int ret;
    public List<InstructionModel> instructions = new ArrayList<>();
    public String ruleInfo;

    public AntiAddictRuleSet(JSONObject json) {
        // A missing ret reads as -1, the same as no rules.
        ret = json.optInt("ret", -1);
        ruleInfo = json.optString("ruleInfo");
        JSONArray array = json.optJSONArray("instructions");
        // A missing array leaves the list empty, never null.
        for (int i = 0; array != null && i < array.length(); i++) {
            instructions.add(new InstructionModel(array.optJSONObject(i)));
        }
    }
}
