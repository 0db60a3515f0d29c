package com.tencent.ysdk.module.icon;

/**
 * The floating icon as other parts of the SDK see it.
 */
public class IconApi {
    /**
     * The icon the menu server serves: the view2 icon.
     */
    private static final int ICON_VERSION = 2;
    private static final IconApi instance = new IconApi();

    public static IconApi getInstance() {
        return instance;
    }

    public int getIconVersion() {
        // Always 2, whatever the login or device.
        return ICON_VERSION;
    }
}
