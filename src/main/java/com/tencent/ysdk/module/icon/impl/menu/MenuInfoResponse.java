/*
 * Holds the parsed result of a menu request: whether the icon may show, the menu tag, the message
 * and picture URLs, and the menu items. parseBody checks the common result code. parseResponseData
 * then reads the data object, whose static member is a JSON string handed to parseStaticInfo. A
 * field keeps its initial value when its step is skipped or fails, so callers get empty strings,
 * an empty list and false.
 */
package com.tencent.ysdk.module.icon.impl.menu;

import com.tencent.ysdk.framework.net.BaseResponse;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.JsonResponse;
import com.tencent.ysdk.libware.util.StringUtils;
import com.tencent.ysdk.module.icon.impl.view.MenuItemInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MenuInfoResponse extends BaseResponse {

    public String menuMsgUrl = "";

    public String yybPicUrl = "";

    public String menuTag = "";

    /**
     * Raw list holding only MenuItemInfo objects that passed the checks in parseStaticInfo.
     */
    public List menuItems = new ArrayList();

    public int status = 0;

    public boolean hasMenu = false;

    public boolean iconShowable = false;

    /**
     * Nothing else is read unless icon_can_be_showed is above zero. The tag and URLs are read only
     * when menu_list is present.
     */
    private void parseStaticInfo(String result) {
        try {
            JsonResponse obj = new JsonResponse(result);
            if (obj.has("icon_can_be_showed")) {
                iconShowable = obj.getInt("icon_can_be_showed") > 0;
            }
            if (!iconShowable) {
                Logger.debug("iconCanBeShowed is false");
                return;
            }

            if (!obj.has("menu_list")) {
                return;
            }

            if (obj.has("menu_tag")) {
                menuTag = obj.getString("menu_tag");
            }
            if (obj.has("menu_msg_url")) {
                menuMsgUrl = obj.getString("menu_msg_url");
            }
            if (obj.has("yyb_pic_url")) {
                yybPicUrl = obj.getString("yyb_pic_url");
            }
            // menu_list is itself a JSON string and is parsed a second time into an array.
            JSONArray array = new JSONArray(obj.getString("menu_list"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                if (item == null) {
                    continue;
                }

                MenuItemInfo info = new MenuItemInfo(item);
                // An item is kept only if its id, name, icon URL and jump URL are all non-empty
                // and isShowable is true. Other items are logged and skipped.
                if (StringUtils.isEmpty(info.getId())
                        || StringUtils.isEmpty(info.getName())
                        || StringUtils.isEmpty(info.getIconUrl())
                        || StringUtils.isEmpty(info.getJumpUrl())
                        || !info.isShowable()) {
                    Logger.debug("item info is null or not set to not show:" + info.toString());
                    continue;
                }
                menuItems.add(info);
            }
        } catch (Exception e) {
            // Reached on malformed JSON. Items added before the failure stay in menuItems, and
            // later ones are left out.
            Logger.error("parseResponseStaticInfo exception");
            e.printStackTrace();
        }
    }

    private void parseDynamicInfo(String result) {

    }

    private void parseResponseData(JsonResponse response) {
        try {
            if (response.has("data")) {
                JsonResponse data = new JsonResponse(response.getJSONObject("data"));
                if (data.has("static")) {
                    parseStaticInfo(data.getString("static"));
                }

                if (data.has("dynamic")) {
                    parseDynamicInfo(data.getString("dynamic"));
                }
            } else {
                Logger.warn("YSDK ICON", response.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void parseBody(JsonResponse response) {
        super.parseCommon(response);
        // Only a zero ret leads on to the data. Any other value just logs the raw response.
        if (ret == 0) {
            parseResponseData(response);
        } else {
            Logger.warn("YSDK ICON", response.toString());
        }
    }
}
