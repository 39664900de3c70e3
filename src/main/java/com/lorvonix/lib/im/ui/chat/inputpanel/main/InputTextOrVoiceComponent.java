/*
 * Turns chat input into one outgoing message addressed to the other user's IM id. One String
 * argument becomes a text message after StringUtil.trimRear. Exactly three arguments become a
 * voice message. Either message is tagged with the "chat_input_box" source before it is returned
 * in a one-element list. launch does nothing.
 */
package com.lorvonix.lib.im.ui.chat.inputpanel.main;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.lorvonix.lib.im.YmmMsgFactory;
import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im.base.util.StringUtil;
import com.lorvonix.lib.im.bean.UserInfo;
import com.lorvonix.lib.im.ui.chat.inputpanel.MessageComponent;
import com.lorvonix.lib.im.ui.chat.inputpanel.YmmMsgSourceManage;

import java.util.ArrayList;
import java.util.List;

public class InputTextOrVoiceComponent implements MessageComponent {

    private UserInfo mOtherUserInfo;

    public InputTextOrVoiceComponent(UserInfo otherUserInfo) {
        mOtherUserInfo = otherUserInfo;
    }

    @Override
    public void launch(Callback callback) {
    }

    @Override
    public List<YmmMsg> produce(Object... parm) {
        AppMethodBeat.i(259505);
        List<YmmMsg> msgList = new ArrayList<>();
        // The text path needs exactly one argument and it must be a String. For example, ("hi ")
        // takes this path, while (5) or ("a", "b") do not.
        if (parm != null && parm.length == 1 && parm[0] instanceof String) {
            String text = (String) parm[0];
            String content = StringUtil.trimRear(text);
            YmmMsg msg = YmmMsgFactory.createTxtSendMsg(mOtherUserInfo.getUserIMId(), content);
            // The source label is recorded first and then attached to the message; both paths keep
            // that order.
            YmmMsgSourceManage.markMsgSource("chat_input_box");
            YmmMsgSourceManage.setMsgSource(msg);
            msgList.add(msg);
            AppMethodBeat.o(259505);
            return msgList;
        } else if (parm != null && parm.length == 3) {
            YmmMsg msg = YmmMsgFactory.createVoiceSendMsg(mOtherUserInfo.getUserIMId(),
                    (String) parm[0],
                    (Integer) parm[1],
                    (String) parm[2]
            );
            YmmMsgSourceManage.markMsgSource("chat_input_box");
            YmmMsgSourceManage.setMsgSource(msg);
            msgList.add(msg);
            AppMethodBeat.o(259505);
            return msgList;
        }
        // Any other argument shape returns null, not an empty list, so callers must check for
        // null.
        AppMethodBeat.o(259505);
        return null;
    }
}
