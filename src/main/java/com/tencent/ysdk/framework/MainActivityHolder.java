package com.tencent.ysdk.framework;

/**
 * The class name of the game's main activity, as the game declares it.
 */
public class MainActivityHolder {
    private static String mainActivity;

    /**
     * Stores the name exactly as given; a null name is kept as well.
     */
    public static void setMainActivity(String name) {
        mainActivity = name;
    }
}
