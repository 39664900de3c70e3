/*
 * Builds MsgBiz parsers that convert between a typed content object and a YmmMsg carrying it as
 * JSON. cmd works with action messages keyed by an action string, and card works with card
 * messages keyed by a type string. Each returned MsgBiz reads content only when both the message
 * type and the key match, otherwise it returns null. It can also build a new message whose body
 * holds the serialized content. All instances share one static Gson.
 */
package com.lorvonix.lib.im.biz;

import com.google.gson.Gson;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.lorvonix.lib.im.base.bean.msg.MsgBiz;
import com.lorvonix.lib.im.base.bean.msg.YmmActionMsgBody;
import com.lorvonix.lib.im.base.bean.msg.YmmCardMsgBody;
import com.lorvonix.lib.im.base.bean.msg.YmmMsg;

import java.lang.reflect.Type;

public class BizOfMsg {

    /**
     * One Gson instance is shared by every parser built here, in both directions.
     */
    private static Gson gson = new Gson();

    /**
     * type is the reflective target used for both fromJson and toJson. For example,
     * cmd("withdraw_message", WithDrawInfo.class) yields WithDrawInfo objects.
     */
    public static <T> MsgBiz<T> cmd(final String action, final Type type) {
        AppMethodBeat.i(258055);
        MsgBiz<T> msgBiz = new MsgBiz<T>() {
            @Override
            public T getMsgContent(YmmMsg msg) {
                // The && short-circuits, so the body is cast to YmmActionMsgBody only after type 7
                // is confirmed. A different action string or message type falls through to null.
                AppMethodBeat.i(258051);
                // 7: action message
                if (msg.getMsgType() == 7 && action.equals(((YmmActionMsgBody) msg.getBody()).getAction())) {
                    T msgContent = gson.fromJson(((YmmActionMsgBody) msg.getBody()).getContent(), type);
                    AppMethodBeat.o(258051);
                    return msgContent;
                }
                AppMethodBeat.o(258051);
                return null;
            }

            @Override
            public YmmMsg createWithContent(T content) {
                AppMethodBeat.i(258052);
                YmmActionMsgBody body = new YmmActionMsgBody();
                body.setAction(action);
                body.setContent(gson.toJson(content, type));
                // Only the body is set on the new message; every other YmmMsg field keeps its
                // default.
                YmmMsg msg = new YmmMsg();
                msg.setBody(body);
                AppMethodBeat.o(258052);
                return msg;
            }
        };
        AppMethodBeat.o(258055);
        return msgBiz;
    }

    /**
     * type is the string key compared with the card body's type, and cardType is the Gson target
     * type.
     */
    public static <T> MsgBiz<T> card(final String type, final Type cardType) {
        AppMethodBeat.i(258056);
        MsgBiz<T> bizMsg = new MsgBiz<T>() {
            @Override
            public T getMsgContent(YmmMsg msg) {
                // The type check guards the cast to YmmCardMsgBody the same way as in cmd.
                AppMethodBeat.i(258053);
                // 8: card message
                if (msg.getMsgType() == 8 && type.equals(((YmmCardMsgBody) msg.getBody()).getType())) {
                    T msgContent = gson.fromJson(((YmmCardMsgBody) msg.getBody()).getContent(), cardType);
                    AppMethodBeat.o(258053);
                    return msgContent;
                }
                AppMethodBeat.o(258053);
                return null;
            }

            @Override
            public YmmMsg createWithContent(T content) {
                AppMethodBeat.i(258054);
                YmmCardMsgBody body = new YmmCardMsgBody();
                body.setType(type);
                // A card body carries the content twice: as the live object and as its JSON
                // string.
                body.setBodyObj(content);
                body.setContent(gson.toJson(content, cardType));
                YmmMsg msg = new YmmMsg();
                msg.setBody(body);
                AppMethodBeat.o(258054);
                return msg;
            }
        };
        AppMethodBeat.o(258056);
        return bizMsg;
    }

}
