/*
 * Small helpers: number parsing that falls back to a default, turning a Bundle into KVPair
 * entries, and checking whether a timestamp falls on today's calendar date.
 */
package com.tencent.ysdk.libware.util;

import android.os.Bundle;

import com.tencent.ysdk.framework.common.KVPair;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public class DataUtils {
    /**
     * Empty input, as judged by StringUtils.isEmpty, returns the default without parsing. A
     * non-numeric or out-of-range string such as "12a" or "3000000000" throws inside parseInt, is
     * printed, and also yields the default.
     */
    public static int parseIntOrDefault(String para, int defaultValue) {
        if (StringUtils.isEmpty(para))
            return defaultValue;

        int ret = defaultValue;
        try {
            ret = Integer.parseInt(para);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    public static long parseLongOrDefault(String para, long defaultValue) {
        if (StringUtils.isEmpty(para))
            return defaultValue;

        long ret = defaultValue;
        try {
            ret = Long.parseLong(para);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * 将bundle转换成键值对
     */
    public static Vector bundleToKvPairs(Bundle handlerBundle) {
        // The raw Vector holds KVPair objects. Keys with a null value are skipped, and every other
        // value is stored as its toString(), so an int 5 becomes "5".
        Vector ret = new Vector();

        if (handlerBundle != null) {
            Set<String> sets = handlerBundle.keySet();
            KVPair kv = null;
            String key = null;
            Object value = null;
            Iterator<String> objs = sets.iterator();
            while (objs.hasNext()) {
                // A fresh KVPair is created for every key, so entries added to the vector are
                // never shared.
                kv = new KVPair();
                key = objs.next();
                kv.key = key;
                value = handlerBundle.get(key);
                if (value != null) {
                    kv.value = value.toString();
                    ret.add(kv);
                }
            }
        }

        return ret;
    }

    public static boolean isSameDay(long time) {
        // Zero or negative timestamps never count as today. Both year and day-of-year must match
        // in the default time zone, so the same day-of-year last year is rejected.
        if (time <= 0) {
            return false;
        }
        Calendar vCal = Calendar.getInstance();
        vCal.setTime(new Date(time));
        Calendar today = Calendar.getInstance();
        today.setTime(new Date(System.currentTimeMillis()));
        return (vCal.get(Calendar.YEAR) == today.get(Calendar.YEAR)) && (vCal.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR));
    }
}
