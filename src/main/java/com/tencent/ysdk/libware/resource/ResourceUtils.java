/*
 * Resolves Android resource names to integer ids by type. The three-argument overloads use the
 * given Resources and package, and the one-argument overloads use the context held by SdkCore.
 * Each typed public method passes a fixed type string to getResourceId, which does the single
 * getIdentifier lookup and returns -1 for null input or a thrown exception.
 */
package com.tencent.ysdk.libware.resource;

import android.content.res.Resources;

import com.tencent.ysdk.framework.SdkCore;
import com.tencent.ysdk.libware.log.Logger;

public class ResourceUtils {

    /**
     * A null type or name returns -1 without a lookup, but resources itself is not checked.
     * getIdentifier returns 0 when no resource matches, so callers can receive either 0 or -1 for
     * "not found".
     */
    private static int getResourceId(Resources resources, String type, String name, String packageName) {
        if (null == type || null == name) {
            Logger.logMessage("type || name null");
            return -1;
        }

        int ret = -1;
        try {
            // getIdentifier takes name first and then type, the reverse of this method's
            // parameters; a name such as "icon" with type "drawable" looks up drawable/icon in
            // packageName.
            ret = resources.getIdentifier(name, type, packageName);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logMessage("getIdentifier exception");
            ret = -1;
        }

        return ret;
    }

    public static int getStringId(Resources resources,String name, String packageName) {
        return getResourceId(resources,"string", name,packageName);
    }

    /**
     * SdkCore must already hold a context, because it is read twice here, once for the Resources
     * and once for the app's own package name; the other one-argument overloads follow the same
     * pattern.
     */
    public static int getStringId(String name) {
        return getStringId(SdkCore.getInstance().getContext().getResources(),name,SdkCore.getInstance().getContext().getPackageName());
    }

    public static int getDrawableId(Resources resources, String name, String packageName) {
        return getResourceId(resources, "drawable", name,packageName );
    }

    public static int getDrawableId(String name) {

        return getDrawableId(SdkCore.getInstance().getContext().getResources(),name,SdkCore.getInstance().getContext().getPackageName());
    }

    public static int getLayoutId(Resources resources, String name, String packageName) {

        return getResourceId(resources, "layout", name,packageName);
    }

    public static int getLayoutId(String name) {

        return getLayoutId(SdkCore.getInstance().getContext().getResources(),name,SdkCore.getInstance().getContext().getPackageName());
    }

    public static int getViewId(Resources resources,String name, String packageName) {

        // The "id" type resolves ids declared in layouts or id resources, not layout files
        // themselves.
        return getResourceId(resources, "id", name,packageName);
    }
    public static int getViewId(String name) {

        return getViewId(SdkCore.getInstance().getContext().getResources(),name,SdkCore.getInstance().getContext().getPackageName());
    }

    public static int getStyleId(Resources resources,String name, String packageName) {

        return getResourceId(resources, "style", name,packageName);
    }

    public static int getStyleId(String name) {
        return getStyleId(SdkCore.getInstance().getContext().getResources(),name,SdkCore.getInstance().getContext().getPackageName());
    }

    public static int getColorId(Resources resources,String name, String packageName) {
        return getResourceId(resources, "color", name,packageName);
    }

    public static int getColorId(String name) {
        return getColorId(SdkCore.getInstance().getContext().getResources(),name,SdkCore.getInstance().getContext().getPackageName());
    }

    public static int getArrayId(Resources resources,String name, String packageName) {
        return getResourceId(resources, "array", name,packageName);
    }

    public static int getArrayId(String name) {
        return getArrayId(SdkCore.getInstance().getContext().getResources(),name,SdkCore.getInstance().getContext().getPackageName());
    }
}
