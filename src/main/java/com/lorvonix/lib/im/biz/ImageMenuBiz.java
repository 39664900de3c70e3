/*
 * Decides which long-press menu items an image message offers, and forwards a chosen item to
 * MenuBizFactory. The withdraw rule is checked first and wins. Without it, favourite is offered
 * only for a successfully sent image whose local thumbnail exists.
 */
package com.lorvonix.lib.im.biz;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.lorvonix.lib.im.ClientUtil;
import com.lorvonix.lib.im.base.bean.msg.YmmImageMsgBody;
import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im.ui.chat.inputpanel.YmmMsgSourceManage;
import com.lorvonix.lib.im.util.WithDrawUtil;
import com.lorvonix.lib.im_biz.MenuBiz;
import com.lorvonix.lib.im_biz.MenuInfo;
import com.lorvonix.lib.im_biz.MsgCard;

public class ImageMenuBiz implements MenuBiz {
    @Override
    public MenuInfo getMenuInfo(YmmMsg msg) {
        AppMethodBeat.i(258058);
        MenuInfo info = null;
        // For a withdrawable message, certificate images get withdraw alone; other images get
        // favourite plus withdraw.
        if (WithDrawUtil.canWithDraw(msg)) {
            if (YmmMsgSourceManage.isCertificateMsg(msg)) {
                info = MenuBizFactory.getMenuInfo(MenuItem.MENU_WITHDRAW);
            } else {
                info = MenuBizFactory.getMenuInfo(MenuItem.MENU_FAV, MenuItem.MENU_WITHDRAW);
            }
            AppMethodBeat.o(258058);
            return info;
        }
        // Reached only when withdraw is not allowed. Failed or pending messages, a null body or a
        // missing thumbnail all leave info null, so no menu is shown.
        if (msg.getStatus() == YmmMsg.YmmMsgStatus.SUCCESS) {
            YmmImageMsgBody imageMsgBody = (YmmImageMsgBody) msg.getBody();
            if (imageMsgBody != null && imageMsgBody.isLocalThumbFileExists()) {
                // The etc client and certificate images get no menu here, even when the image is
                // present locally.
                if (ClientUtil.isEtcClent()) {
                    AppMethodBeat.o(258058);
                    return null;
                }
                if (YmmMsgSourceManage.isCertificateMsg(msg)) {
                    AppMethodBeat.o(258058);
                    return null;
                }
                info = MenuBizFactory.getMenuInfo(MenuItem.MENU_FAV);
            }
        }
        AppMethodBeat.o(258058);
        return info;
    }

    @Override
    public void doMenuAction(int itemId, String title, YmmMsg msg, MsgCard msgCard) {
        AppMethodBeat.i(258059);
        // MenuBizFactory handles every item id, using the card's context.
        MenuBizFactory.doAction(msgCard.getContext(), msg, itemId);
        AppMethodBeat.o(258059);
    }

}
