/*
 * Fetches the shortcut panel shown in a chat: getShortcutPanel hands a GuessRequest to a Rest
 * proxy from ServiceManager and returns the Call, typed to a JsonResult wrapping a ShortcutPanel.
 * The panel holds a title, some text and a list of Shortcut buttons, each with an int code and a
 * button name. GuessRequest carries the other user's uid, cargo and order ids and an entrance
 * value, and any field that is not set is sent as 0.
 */
package com.lorvonix.lib.im.ui.chat.data;

import com.google.gson.annotations.SerializedName;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.lorvonix.lib.commonbusiness.ymmbase.restful.bean.IGsonBean;
import com.lorvonix.lib.commonbusiness.ymmbase.restful.bean.JsonResult;
import com.lorvonix.lib.network.core.Call;
import com.lorvonix.lib.network.core.ServiceManager;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

@Deprecated
public class ShortcutModel {

    /**
     * Only builds the Call; running it and reading the ShortcutPanel from the JsonResult is left
     * to the caller.
     */
    public static Call<JsonResult<ShortcutPanel>> getShortcutPanel(GuessRequest request) {
        AppMethodBeat.i(259370);
        Call<JsonResult<ShortcutPanel>> shortcutPanel = ServiceManager.getService(Rest.class).getShortcutPanel(request);
        AppMethodBeat.o(259370);
        return shortcutPanel;
    }

    public static class ShortcutPanel implements IGsonBean {
        private String title;
        /**
         * The JSON key is "guesses", not the field name, so renaming the field keeps the wire
         * format, but renaming the key breaks parsing.
         */
        @SerializedName("guesses")
        private List<Shortcut> shortcuts;
        private String textContent;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<Shortcut> getShortcuts() {
            return shortcuts;
        }

        public void setShortcuts(List<Shortcut> shortcuts) {
            this.shortcuts = shortcuts;
        }

        public String getTextContent() {
            return textContent;
        }

        public void setTextContent(String textContent) {
            this.textContent = textContent;
        }
    }

    public static class Shortcut implements IGsonBean {
        private int code;
        private String buttonName;

        /**
         * Lets code build a button directly as well as receive it from JSON.
         */
        public Shortcut(int code, String buttonName) {
            this.code = code;
            this.buttonName = buttonName;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getButtonName() {
            return buttonName;
        }

        public void setButtonName(String buttonName) {
            this.buttonName = buttonName;
        }
    }

    /**
     * All four fields are primitives, so any that are never set go into the body as 0, not as
     * absent.
     */
    public static class GuessRequest implements IGsonBean {
        private long anotherUid;
        private long cargoId;
        private long orderId;
        private int entrance;

        public long getAnotherUid() {
            return anotherUid;
        }

        public void setAnotherUid(long anotherUid) {
            this.anotherUid = anotherUid;
        }

        public long getCargoId() {
            return cargoId;
        }

        public void setCargoId(long cargoId) {
            this.cargoId = cargoId;
        }

        public long getOrderId() {
            return orderId;
        }

        public void setOrderId(long orderId) {
            this.orderId = orderId;
        }

        public int getEntrance() {
            return entrance;
        }

        public void setEntrance(int entrance) {
            this.entrance = entrance;
        }
    }

    /**
     * The GuessRequest is sent as the POST body, and the reply is parsed into a JsonResult holding
     * a ShortcutPanel.
     */
    interface Rest {
        @POST("/ymm-im-app/chat-detail/guess")
        Call<JsonResult<ShortcutPanel>> getShortcutPanel(@Body GuessRequest request);
    }
}
