package com.tencent.ysdk.module.icon.impl.view;

import org.json.JSONObject;

/**
 * A row of the game-assist menu as the server sends it.
 */
public class MenuItemInfo {
    private final String id;
    private final String name;
    private final String iconUrl;
    private final String jumpUrl;
    private final boolean showable;

    /**
     * optString gives "" and optInt gives 0 for a missing key, so a row without "is_show" is built
     * and is not showable.
     */
    public MenuItemInfo(JSONObject item) {
        id = item.optString("id");
        name = item.optString("name");
        iconUrl = item.optString("icon_url");
        jumpUrl = item.optString("jump_url");
        // Any positive is_show shows the row; zero, negative or missing hides it.
        showable = item.optInt("is_show") > 0;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public boolean isShowable() {
        return showable;
    }

    @Override
    public String toString() {
        return "MenuItemInfo{id=" + id + ", name=" + name + ", iconUrl=" + iconUrl + ", jumpUrl=" + jumpUrl
                + ", showable=" + showable + "}";
    }
}
