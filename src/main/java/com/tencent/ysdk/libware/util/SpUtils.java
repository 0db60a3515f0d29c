/*
 * Stores and reads simple values in one private SharedPreferences file, "sp_data", in the SdkCore
 * context. put and get pick the typed SharedPreferences call from the runtime class of the value
 * or default. Writes go through EditorCompat, which uses apply() when reflection finds it and
 * otherwise falls back to commit().
 */
package com.tencent.ysdk.libware.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.ysdk.framework.SdkCore;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SpUtils {

    private static class EditorCompat {

        /**
         * Looked up once, when EditorCompat is first used; null means apply() was not found, and
         * every write then commits.
         */
        private static final Method applyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                return SharedPreferences.Editor.class.getMethod("apply");
            } catch (NoSuchMethodException e) {
                // fall through
            }
            return null;
        }

        /**
         * Any reflection failure falls through to commit, so the write is still attempted. apply()
         * updates memory at once and disk later, while commit() writes to disk before returning.
         */
        public static void apply(SharedPreferences.Editor editor) {
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
            editor.commit();
        }

    }

    public static void remove(String key) {
        SharedPreferences prefs = SdkCore.getInstance().getContext().getSharedPreferences("sp_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.remove(key);
        EditorCompat.apply(edit);
    }

    /**
     * val must not be null, because the final branch calls toString on it. Types without a typed
     * setter, such as Double 1.5, are stored as the string "1.5" and must be read back with a
     * String default.
     */
    public static void put(String key, Object val) {
        SharedPreferences prefs = SdkCore.getInstance().getContext().getSharedPreferences("sp_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        if (val instanceof String) {
            edit.putString(key, (String) val);
        } else if (val instanceof Integer) {
            edit.putInt(key, (Integer) val);
        } else if (val instanceof Boolean) {
            edit.putBoolean(key, (Boolean) val);
        } else if (val instanceof Float) {
            edit.putFloat(key, (Float) val);
        } else if (val instanceof Long) {
            edit.putLong(key, (Long) val);
        } else {
            edit.putString(key, val.toString());
        }
        EditorCompat.apply(edit);
    }

    /**
     * The default's class selects the getter, so it must match the stored type; reading a key
     * stored with putInt using a String default makes getString throw ClassCastException. A null
     * default, or one of another type, returns null without reading.
     */
    public static Object get(String key, Object defaultObject) {
        SharedPreferences prefs = SdkCore.getInstance().getContext().getSharedPreferences("sp_data", Context.MODE_PRIVATE);
        if (defaultObject instanceof String) {
            return prefs.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return prefs.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return prefs.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return prefs.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return prefs.getLong(key, (Long) defaultObject);
        } else {
            return null;
        }
    }

}
