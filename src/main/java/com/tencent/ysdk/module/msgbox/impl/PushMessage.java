package com.tencent.ysdk.module.msgbox.impl;

/**
 * A message the server pushed: what the pop-up or tips view shows, and when the box shows it.
 */
public class PushMessage {
    private String imageUrl;
    private String h5Url;
    private String messageId;
    private int messageType;
    private String pushButtonText;
    private String pushButtonUrl;
    private int showDelaySec;
    private long showAfterSec;
    private int showFrequency;
    /**
     * Boxed, so it stays null until set, unlike the numeric fields, which start at 0.
     */
    private Long endTime;
    private int showType;
    private String text;
    private String title;
    private String businessId;
    private long durationTime;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    /**
     * MsgBoxModule appends this id and a "," to the shown list it sends back with each push
     * request. A null id is stored as "null,".
     */
    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public String getPushButtonText() {
        return pushButtonText;
    }

    public void setPushButtonText(String pushButtonText) {
        this.pushButtonText = pushButtonText;
    }

    public String getPushButtonUrl() {
        return pushButtonUrl;
    }

    public void setPushButtonUrl(String pushButtonUrl) {
        this.pushButtonUrl = pushButtonUrl;
    }

    public void setShowDelaySec(int showDelaySec) {
        this.showDelaySec = showDelaySec;
    }

    public void setShowAfterSec(long showAfterSec) {
        this.showAfterSec = showAfterSec;
    }

    public void setShowFrequency(int showFrequency) {
        this.showFrequency = showFrequency;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    /**
     * 1 picks the pop window in MsgBoxModule; any other value picks the tips view.
     */
    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    /**
     * TipsDismisser closes the tips view when this duration is up.
     */
    public long getDurationTime() {
        return durationTime;
    }

    public void setDurationTime(long durationTime) {
        this.durationTime = durationTime;
    }
}
