/*
 * Checks how BizManager picks a biz for a message. Seven placeholder bizzes are registered with
 * filters in a fresh manager, which MsgBizHolder then serves, and getMsgBiz on each message must
 * return the expected one by identity. The catch-all is registered first and is returned only
 * where no later filter matches, as with an unknown card type or action.
 */
package com.lorvonix.lib.im_biz;

import static org.junit.Assert.assertSame;

import com.lorvonix.lib.im.base.bean.msg.MsgBizHolder;
import com.lorvonix.lib.im.biz.BizOfCommon;
import com.lorvonix.lib.im.base.bean.msg.YmmActionMsgBody;
import com.lorvonix.lib.im.base.bean.msg.YmmCardMsgBody;
import com.lorvonix.lib.im.base.bean.msg.YmmCommonTxtMsgBody;
import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im.base.bean.msg.YmmSpecialTxtMsgBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A message finds its biz the way the plug-in registers them: a catch-all first, then by type,
 * body, card type (by conversation kind) and action.
 */
@RunWith(RobolectricTestRunner.class)
public class BizManagerTest {

    @Test
    public void eachMessageIsMatchedToItsBiz() throws Exception {
        // The started plug-in registers its own kinds off the main thread; this test's manager
        // goes in after that.
        for (int i = 0; i < 200 && BizManager.getInstance().getMsgBiz(YmmMsg.createTxtSendMsg("2", "hi")) != BizOfCommon.TEXT; i++) {
            Thread.sleep(10);
        }
        BizManager manager = new BizManager();
        // From here on, getMsgBiz on any message asks this manager.
        MsgBizHolder.setManager(manager);
        RealMsgBiz<?> unsupported = biz();
        RealMsgBiz<?> image = biz();
        RealMsgBiz<?> text = biz();
        RealMsgBiz<?> hint = biz();
        RealMsgBiz<?> tradeCard = biz();
        RealMsgBiz<?> csCargo = biz();
        RealMsgBiz<?> withdraw = biz();
        manager.addMsgBiz(unsupported, message -> true);
        manager.addMsgBiz(image, BizFilters.type(2));
        // Text and special text share type 1, and the body class separates them.
        manager.addMsgBiz(text, BizFilters.body(1, YmmCommonTxtMsgBody.class));
        manager.addMsgBiz(hint, BizFilters.body(1, YmmSpecialTxtMsgBody.class));
        // Both card filters name the same card type, so the conversation type decides: card(goods,
        // 1) and card(goods, 4) resolve to different bizzes below.
        manager.addMsgBiz(tradeCard, BizFilters.cardNormal("goods"));
        manager.addMsgBiz(csCargo, BizFilters.cardCustomer("goods"));
        manager.addMsgBiz(withdraw, BizFilters.action("withdraw_message"));

        assertSame(text, YmmMsg.createTxtSendMsg("2", "hi").getMsgBiz());
        YmmMsg special = YmmMsg.createSendMsg("2");
        special.setBody(new YmmSpecialTxtMsgBody("notice", 1, 0));
        assertSame(hint, special.getMsgBiz());
        assertSame(image, YmmMsg.createRemoteImageSendMsg("2", "u", "t", 1, 1).getMsgBiz());

        YmmMsg goods = card("goods", 1);
        assertSame(tradeCard, goods.getMsgBiz());
        assertSame(csCargo, card("goods", 4).getMsgBiz());
        assertSame(unsupported, card("unknown_card", 1).getMsgBiz());

        YmmActionMsgBody action = new YmmActionMsgBody();
        action.setAction("withdraw_message");
        YmmMsg cmd = YmmMsg.createSendMsg("2");
        cmd.setBody(action);
        assertSame(withdraw, cmd.getMsgBiz());
        // Changing the action on the same body changes the result, so the lookup reads the body's
        // current action on each call.
        action.setAction("time_stamp");
        assertSame(unsupported, cmd.getMsgBiz());
    }

    private static YmmMsg card(String type, int conversationType) {
        YmmCardMsgBody body = new YmmCardMsgBody();
        body.setType(type);
        YmmMsg msg = YmmMsg.createSendMsg("2");
        msg.setBody(body);
        msg.setConversationType(conversationType);
        return msg;
    }

    /**
     * The binding is built with nulls, because only its identity is compared.
     */
    private static RealMsgBiz<?> biz() {
        return new BizBind<>(null, null, null);
    }
}
