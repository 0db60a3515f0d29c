package com.tencent.ysdk.module.stat.action;

/**
 * What the player did that an event reports.
 */
public enum StatAction {
    /**
     * Its name() fills a report's "action" field; no action gives "".
     */
    Click
}
