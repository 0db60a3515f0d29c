/*
 * Null-safe string helpers in which isNotEmpty also records the last string it accepted in a
 * static field, which getCurrentString reads back as "" until a string is accepted.
 */
package org.cocos2dx.utils;

public class StringUtil {

    private static final String TAG = "StringUtil";
    private static String currentString = "";

    public static String getCurrentString() {
        return currentString == null ? "" : currentString;
    }


    public static String getTrimedString(String str) {
        return getString(str).trim();
    }

    /**
     * With allowEmptyString true, the string is trimmed first, so whitespace-only input is
     * rejected and the trimmed value is stored; with false, "  " passes unchanged.
     */
    public static boolean isNotEmpty(String str, boolean allowEmptyString) {
        if (str == null) {
            return false;
        }
        if (allowEmptyString) {
            str = str.trim();
        }
        if (str.length() <= 0) {
            return false;
        }
        currentString = str;
        return true;
    }

    public static String getString(String str) {
        if (str == null) {
            str = "";
        }
        return str;
    }


}
