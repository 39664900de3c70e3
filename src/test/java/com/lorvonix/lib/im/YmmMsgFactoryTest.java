/*
 * Builds a cargo card message from JSON shaped like the cargo page's share and checks it from both
 * sides. The driver-to-driver filter must accept it, and the card parser for share_cargo_card must
 * rebuild its trade info.
 */
package com.lorvonix.lib.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im.biz.BizOfMsg;
import com.lorvonix.lib.im.biz_trade.bean.TradeInfo;
import com.lorvonix.lib.im.bridge.ImDriverChatBridge;
import com.lorvonix.lib.im.ymm.YmmIMClient;
import com.lorvonix.lib.im_biz.BizFilters;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The cargo card a driver shares from the cargo page (chat.sendBatchMessage) is a driver-to-driver
 * card whose content the driver biz reads as a cargo card.
 */
@RunWith(RobolectricTestRunner.class)
public class YmmMsgFactoryTest {

    @Test
    public void aSharedCargoCardIsReadByTheDriverBiz() {
        // The built message's sender must match this property, as the getFrom assertion checks.
        System.setProperty("im.account.userId", "5001");
        IMManager.INSTANCE.setYmmClient(new YmmIMClient());
        String json = "{\"fromArea\":\"Hefei\",\"toArea\":\"Nanjing\",\"truckLength\":\"9.6\",\"truckType\":\"van\","
                + "\"cargoName\":\"steel\",\"packingType\":\"bundles\",\"cargoId\":\"123\",\"loadDateTimeStr\":\"today\","
                + "\"cargoUserInfo\":{\"realNickName\":\"Li\"}}";
        ImDriverChatBridge.CardCargoInfo cargo = new Gson().fromJson(json, ImDriverChatBridge.CardCargoInfo.class);

        YmmMsg msg = YmmMsgFactory.createRemoteDriverSendCargoMsg("6_5002", cargo);

        assertEquals("5001", msg.getFrom());
        assertTrue(BizFilters.cardDriverToDriver("share_cargo_card").isBiz(msg));
        // The driver biz binds this content parser (BizOfDriver.CARGO).
        TradeInfo info = BizOfMsg.<TradeInfo>card("share_cargo_card", TradeInfo.class).getMsgContent(msg);
        assertEquals("Hefei → Nanjing", info.getRoute());
        // Goods joins cargoName, packingType, truckLength with 米 appended, and truckType: steel,
        // bundles, 9.6米, van.
        assertEquals("steel bundles 9.6米 van", info.getGoods());
        // cargoId arrives as the string "123" and is read back as the number 123.
        assertEquals(123, info.getCargoId());
    }
}
