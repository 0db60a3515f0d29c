/*
 * Callback through which a dialog reports the user's choice as a string.
 */
package com.lorviLor.custom.dialog;

public interface CheckResult {
    public void getCheckResult(String result);
}
