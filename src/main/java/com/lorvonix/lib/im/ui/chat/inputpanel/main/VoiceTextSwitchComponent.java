/*
 * Handles a tap on the voice/text switch. launch logs the tap and sets the chat data service's
 * first-click-voice flag to false, and it does this on every launch. produce creates no messages.
 */
package com.lorvonix.lib.im.ui.chat.inputpanel.main;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.lorvonix.lib.commonbusiness.ymmbase.util.YmmLogger;
import com.lorvonix.lib.componentcore.ApiManager;
import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im.ui.chat.inputpanel.MessageComponent;
import com.lorvonix.lib.lib_im_service.IChatDataSourceService;

import java.util.List;

public class VoiceTextSwitchComponent implements MessageComponent {

    @Override
    public void launch(Callback callback) {
        AppMethodBeat.i(259508);
        YmmLogger.commonLog()
                .page("onlineSession-window")
                .tap()
                .elementId("voice_click")
                .enqueue();
        // The service is looked up on each launch rather than kept in a field.
        IChatDataSourceService chatDataSourceService = ApiManager.getImpl(IChatDataSourceService.class);
        chatDataSourceService.setFirstClickVoice(false);
        AppMethodBeat.o(259508);
    }

    @Override
    public List<YmmMsg> produce(Object... parm) {
        // Returns null rather than an empty list, unlike WayBillComponent.
        return null;
    }


}
