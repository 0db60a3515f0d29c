/*
 * Carries one anti-addiction instruction to the game as a result object. The constructor copies
 * every field of an InstructionModel, adds the trace id of the reply, and marks the result as a
 * success by setting ret to 0. The constants name the prompt types and the rule names a prompt can
 * carry.
 */
package com.tencent.ysdk.module.AntiAddiction.model;

import androidx.annotation.NonNull;

import com.tencent.ysdk.framework.common.BaseRet;
import com.tencent.ysdk.module.AntiAddiction.impl.data.InstructionModel;

public class AntiAddictRet extends BaseRet {

    public static final int TYPE_UNDEFINED = 0;
    public static final int TYPE_TIPS = 1;//防沉迷提示
    public static final int TYPE_LOGOUT = 2;//强制退出
    public static final int TYPE_OPEN_URL = 3;//拉起URL

    //多种防沉迷提示，弹窗特征名
    public static final String RULE_HOLIDAY_TIP = "xg_holiday_tip";//节假日内允许游戏期间提醒弹窗
    public static final String RULE_WORK_TIP = "xg_work_tip";//工作日的游玩提醒弹窗
    public static final String RULE_GUEST = "xg_guset";//游客提示弹窗
    public static final String RULE_REGISTER_REAL_NAME = "xg_smrz";//登录实名验证弹窗
    public static final String RULE_NIGHT_NO_PLAY = "xg_alltime_noplaytime";//所有时间段游玩提示弹窗
    public static final String RULE_HOLIDAY_NO_PLAY = "xg_holiday_noplay";//节假日不能游玩提示弹窗
    public static final String RULE_WORK_NO_PLAY = "xg_work_noplay";//工作日不能游玩提示弹窗

    public String title;//title
    public String content;//内容
    public int type;//提示方式
    public int modal = 0;//弹窗类型
    public String url;
    public String ruleFamily;

    private String traceId;
    private String traceRuleName;

    /**
     * model must not be null. Its defaults (type -1, modal 0) pass through unchanged, and its rule
     * name is kept privately as traceRuleName rather than as a public field.
     */
    public AntiAddictRet(@NonNull InstructionModel model, String traceId) {
        this.type = model.getType();
        this.title = model.getTitle();
        this.content = model.getMsg();
        this.url = model.getUrl();
        this.modal = model.getModal();
        this.ruleFamily = model.getRuleFamily();
        this.traceId = traceId;
        this.traceRuleName = model.getRuleName();
        ret = 0;
    }

    public String getTraceId() {
        return traceId;
    }

    public String getTraceRuleName() {
        return traceRuleName;
    }
}
