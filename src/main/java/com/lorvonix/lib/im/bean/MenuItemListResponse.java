/*
 * Gson fills the public fields directly, so data, panelList and any MenuModel field may be null or
 * 0 when the server leaves them out.
 */
package com.lorvonix.lib.im.bean;

import com.mb.lib.network.response.BaseResponse;

import java.util.List;

/**
 * The extension panel's items as the server lists them.
 */
public class MenuItemListResponse extends BaseResponse {
    public Panel data;

    public static class Panel {
        public List<MenuModel> panelList;
    }

    public static class MenuModel {
        public int actionType;
        public String title;
        public String iconUrl;
        public String jumpUrl;
    }
}
