/*
 * Turns the message-box push reply into PushMessage objects. parseBody reads the common fields
 * first and calls parseMessages only when ret is 0. parseMessages turns each element of the data
 * array into a message keyed by its id, then reads the optional pay_data object into payEnabled
 * and payMessage. A field is copied only when its key is present, so missing keys leave the
 * message's defaults. A parse exception stops the remaining parsing but keeps whatever was already
 * stored.
 */
package com.tencent.ysdk.module.msgbox.impl.request;

import com.tencent.ysdk.framework.net.BaseResponse;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.JsonResponse;
import com.tencent.ysdk.module.msgbox.impl.PushMessage;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushResult extends BaseResponse {

    private final String dataKey = "data";

    private final String blankKey = "";
    private final String endTimeKey = "end_time";
    private final String h5UrlKey = "h5_url";
    private final String messageIdKey = "message_id";
    private final String messageTypeKey = "message_type";
    private final String pushButtonTextKey = "push_button_text";
    private final String pushButtonUrlKey = "push_button_url";
    private final String showDelaySecKey = "show_delay_sec";
    private final String showAfterSecKey = "show_after_sec";
    private final String showFrequencyKey = "show_frequency";
    private final String showTypeKey = "show_type";
    private final String textKey = "text";
    private final String titleKey = "title";
    private final String payDataKey = "pay_data";
    private final String payEnableKey = "pay_enable";
    private final String businessIdKey = "bussiness_id";

    /**
     * Maps message id to PushMessage; a later message with the same id replaces the earlier one.
     */
    public HashMap messages = new HashMap<String, PushMessage>();
    /**
     * Stays true unless pay_data carries a pay_enable value other than 1.
     */
    public boolean payEnabled = true;
    /**
     * Stays null when pay_data is absent or JSON null, or when ret is not 0.
     */
    public PushMessage payMessage = null;

    private void parseMessages(JsonResponse jsonResponse) {
        try {
            if (!jsonResponse.isNull(dataKey)) {
                // The data value is read as text and parsed into a JSONArray; text that is not an
                // array throws and ends all parsing.
                JSONArray array = new JSONArray(jsonResponse.getString(dataKey));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    if (object == null) {
                        continue;
                    }
                    PushMessage message = new PushMessage();

                    if (object.has(blankKey)) {
                        message.setImageUrl(object.getString(blankKey));
                    }

                    if (object.has(h5UrlKey)) {
                        message.setH5Url(object.getString(h5UrlKey));
                    }

                    if (object.has(messageIdKey)) {
                        message.setMessageId(object.getString(messageIdKey));
                    }

                    if (object.has(messageTypeKey)) {
                        // getInt throws when the value cannot be read as a number, which aborts
                        // the loop and skips pay_data; messages already stored stay in the map.
                        message.setMessageType(object.getInt(messageTypeKey));
                    }

                    if (object.has(pushButtonTextKey)) {
                        message.setPushButtonText(object.getString(pushButtonTextKey));
                    }

                    if (object.has(pushButtonUrlKey)) {
                        message.setPushButtonUrl(object.getString(pushButtonUrlKey));
                    }

                    if (object.has(showDelaySecKey)) {
                        message.setShowDelaySec(object.getInt(showDelaySecKey));
                    }

                    if (object.has(showAfterSecKey)) {
                        message.setShowAfterSec(object.getLong(showAfterSecKey));
                    }

                    if (object.has(showFrequencyKey)) {
                        message.setShowFrequency(object.getInt(showFrequencyKey));
                    }

                    if (object.has(endTimeKey)) {
                        message.setEndTime(Long.valueOf(object.getLong(endTimeKey)));
                    }

                    if (object.has(showTypeKey)) {
                        message.setShowType(object.getInt(showTypeKey));
                    }

                    if (object.has(textKey)) {
                        message.setText(object.getString(textKey));
                    }

                    if (object.has(titleKey)) {
                        message.setTitle(object.getString(titleKey));
                    }

                    if (object.has(businessIdKey)) {
                        message.setBusinessId(object.getString(businessIdKey));
                    }

                    // optLong gives 0 when the key is missing, and TipsView treats 0 as no
                    // automatic close.
                    message.setDurationTime(jsonResponse.optLong("duration_time"));

                    // Stored only after every field is set, so a message whose parsing threw never
                    // reaches the map.
                    messages.put(message.getMessageId(), message);
                }
            } else {
                // A missing or null data key only logs; parsing still goes on to pay_data.
                Logger.warn(blankKey, jsonResponse.toString());
            }

            if (jsonResponse.has(payDataKey)) {
                // A pay_data of JSON null logs and returns, leaving payEnabled and payMessage as
                // they were.
                if (jsonResponse.get(payDataKey) == JSONObject.NULL) {
                    Logger.warn(blankKey, jsonResponse.toString());
                    return;
                }
                JSONObject object = new JSONObject(jsonResponse.getString(payDataKey));
                if (object.has(payEnableKey)) {
                    // Only the exact string 1 enables payment; for example, 0 or true gives false.
                    payEnabled = object.getString(payEnableKey).equals("1");
                }

                // Created whenever pay_data is a non-null object, even one with no message fields.
                payMessage = new PushMessage();

                if (object.has(blankKey)) {
                    payMessage.setImageUrl(object.getString(blankKey));
                }

                if (object.has(h5UrlKey)) {
                    payMessage.setH5Url(object.getString(h5UrlKey));
                }

                if (object.has(messageIdKey)) {
                    payMessage.setMessageId(object.getString(messageIdKey));
                }

                if (object.has(messageTypeKey)) {
                    payMessage.setMessageType(object.getInt(messageTypeKey));
                }

                if (object.has(pushButtonTextKey)) {
                    payMessage.setPushButtonText(object.getString(pushButtonTextKey));
                }

                if (object.has(pushButtonUrlKey)) {
                    payMessage.setPushButtonUrl(object.getString(pushButtonUrlKey));
                }

                if (object.has(showDelaySecKey)) {
                    payMessage.setShowDelaySec(object.getInt(showDelaySecKey));
                }

                if (object.has(showAfterSecKey)) {
                    payMessage.setShowAfterSec(object.getLong(showAfterSecKey));
                }

                if (object.has(showFrequencyKey)) {
                    payMessage.setShowFrequency(object.getInt(showFrequencyKey));
                }

                if (object.has(endTimeKey)) {
                    payMessage.setEndTime(Long.valueOf(object.getLong(endTimeKey)));
                }

                if (object.has(showTypeKey)) {
                    payMessage.setShowType(object.getInt(showTypeKey));
                }

                if (object.has(textKey)) {
                    payMessage.setText(object.getString(textKey));
                }

                if (object.has(titleKey)) {
                    payMessage.setTitle(object.getString(titleKey));
                }

                if (object.has(businessIdKey)) {
                    payMessage.setBusinessId(object.getString(businessIdKey));
                }

                payMessage.setDurationTime(jsonResponse.optLong("duration_time"));
            } else {
                Logger.warn(blankKey, jsonResponse.toString());
            }

        } catch (Exception e) {
            // Exceptions are printed and swallowed, so callers see whatever was parsed before the
            // failure.
            e.printStackTrace();
        }
    }

    @Override
    public void parseBody(JsonResponse jsonResponse) {
        super.parseCommon(jsonResponse);
        // ret is checked after parseCommon. Any non-zero value logs the whole response and leaves
        // messages empty, payEnabled true and payMessage null.
        if (ret == 0) {
            parseMessages(jsonResponse);
        } else {
            Logger.warn(blankKey, jsonResponse.toString());
        }
    }

}
