/*
 * Converts message bodies of each kind into the SDK's IMMsg and back with YmmIMMsgParser. It
 * checks the wire type chosen and that body, kind and envelope come back unchanged. roundTrip does
 * the shared part: it stamps sender, conversation type and an extra attribute, converts both ways,
 * asserts the envelope, and returns the converted message for the caller's body checks. The other
 * tests cover a received message's direction and conversation, and the two cards of a cargo order,
 * which travel as attributes.
 */
package com.lorvonix.lib.im.ymm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.lorvonix.lib.im.base.bean.YmmCargoOrderCardBean;
import com.lorvonix.lib.im.base.bean.YmmCargoOrderCardInnerBean;
import com.lorvonix.lib.im.base.bean.msg.YmmActionMsgBody;
import com.lorvonix.lib.im.base.bean.msg.YmmAudioMsgBody;
import com.lorvonix.lib.im.base.bean.msg.YmmCallMsgBody;
import com.lorvonix.lib.im.base.bean.msg.YmmCargoOrderMsgBody;
import com.lorvonix.lib.im.base.bean.msg.YmmCardMsgBody;
import com.lorvonix.lib.im.base.bean.msg.YmmCommonTxtMsgBody;
import com.lorvonix.lib.im.base.bean.msg.YmmFileMsgBody;
import com.lorvonix.lib.im.base.bean.msg.YmmImageMsgBody;
import com.lorvonix.lib.im.base.bean.msg.YmmLocationMsgBody;
import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im.base.bean.msg.YmmSpecialTxtMsgBody;
import com.lorvonix.lib.im.base.bean.msg.YmmTradeHintMsgBody;
import com.lorvonix.lib.im.base.bean.msg.YmmVideoMsgBody;
import com.lorvonix.lib.im.sdk.msg.IMMsg;
import com.lorvonix.lib.im.sdk.msg.enums.IMEnumMsgDirection;
import com.lorvonix.lib.im.sdk.msg.enums.IMEnumMsgType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Every body type goes to the SDK's message and back (the send and the receive path) and keeps
 * its kind and content, with the envelope.
 */
@RunWith(RobolectricTestRunner.class)
public class YmmIMMsgParserTest {

    @Test
    public void everyBodyTypeSurvivesTheRoundTrip() {
        YmmMsg text = YmmMsg.createTxtSendMsg("20002", "hello");
        YmmCommonTxtMsgBody textBody = (YmmCommonTxtMsgBody) roundTrip(text, IMEnumMsgType.TXT).getBody();
        assertEquals("hello", textBody.getContent());

        YmmMsg hint = YmmMsg.createSendMsg("20002");
        hint.setBody(new YmmSpecialTxtMsgBody("notice", 2, 0));
        // Special text, trade hint and plain text all go out as TXT. roundTrip's class check still
        // shows each body class is recovered, so the wire type alone does not decide the body.
        YmmSpecialTxtMsgBody hintBody = (YmmSpecialTxtMsgBody) roundTrip(hint, IMEnumMsgType.TXT).getBody();
        assertEquals("notice", hintBody.getSpecialContent());
        assertEquals(2, hintBody.getShowType());

        YmmMsg safe = YmmMsg.createSafeTradeHintTxtSendMsg("20002", "be careful");
        assertEquals("be careful", ((YmmTradeHintMsgBody) roundTrip(safe, IMEnumMsgType.TXT).getBody()).getContent());

        YmmMsg image = YmmMsg.createRemoteImageSendMsg("20002", "http://h/a.jpg", "http://h/t.jpg", 640, 480);
        YmmImageMsgBody imageBody = (YmmImageMsgBody) roundTrip(image, IMEnumMsgType.IMAGE).getBody();
        assertEquals("http://h/a.jpg", imageBody.getUrl());
        assertEquals("http://h/t.jpg", imageBody.getThumbnail());
        // Width comes back as a float, and the delta of 0 asks for exactly 640.
        assertEquals(640f, imageBody.getWidth(), 0f);

        YmmMsg video = YmmMsg.createRemoteVideoSendMsg("20002", "http://h/v.mp4", "http://h/v.jpg", 320, 240);
        YmmVideoMsgBody videoBody = (YmmVideoMsgBody) roundTrip(video, IMEnumMsgType.VIDEO).getBody();
        assertEquals("http://h/v.mp4", videoBody.getUrl());
        assertEquals("http://h/v.jpg", videoBody.getThumbnailUrl());

        YmmMsg location = YmmMsg.createLocationSendMsg("20002", null, null, 31.2, 121.5, "1 Road", "Depot");
        YmmLocationMsgBody locationBody = (YmmLocationMsgBody) roundTrip(location, IMEnumMsgType.LOCATION).getBody();
        // The first coordinate comes back as the GCJ latitude, compared with no tolerance.
        assertEquals(31.2, locationBody.getGcjLat(), 0);
        assertEquals("1 Road", locationBody.getAddress());
        assertEquals("Depot", locationBody.getAddressTitle());

        // The transcript is set on the body after the message is created, and the check below
        // shows it still crosses both conversions.
        YmmMsg voice = YmmMsg.createVoiceSendMsg("20002", "/tmp/v.amr", 7, "http://h/v.amr");
        ((YmmAudioMsgBody) voice.getBody()).setVoiceContent("on my way");
        YmmAudioMsgBody voiceBody = (YmmAudioMsgBody) roundTrip(voice, IMEnumMsgType.VOICE).getBody();
        assertEquals(7, voiceBody.getDuration());
        assertEquals("on my way", voiceBody.getVoiceContent());

        YmmMsg file = YmmMsg.createFileSendMsg("20002", "/tmp/waybill.pdf");
        // The file name is taken from the last segment of the path: /tmp/waybill.pdf gives
        // waybill.pdf.
        assertEquals("waybill.pdf", ((YmmFileMsgBody) roundTrip(file, IMEnumMsgType.FILE).getBody()).getFileName());

        YmmCardMsgBody card = new YmmCardMsgBody();
        card.setType("goods");
        // The card content is itself a JSON string and must come back character for character.
        card.setContent("{\"cargoId\":5}");
        YmmMsg cardMsg = YmmMsg.createSendMsg("20002");
        cardMsg.setBody(card);
        YmmCardMsgBody cardBody = (YmmCardMsgBody) roundTrip(cardMsg, IMEnumMsgType.CARD).getBody();
        assertEquals("goods", cardBody.getType());
        assertEquals("{\"cargoId\":5}", cardBody.getContent());

        YmmCallMsgBody call = new YmmCallMsgBody();
        call.setCallDuration(42);
        call.setCallerNum("138");
        YmmMsg callMsg = YmmMsg.createSendMsg("20002");
        callMsg.setBody(call);
        YmmCallMsgBody callBody = (YmmCallMsgBody) roundTrip(callMsg, IMEnumMsgType.CALL).getBody();
        assertEquals(42, callBody.getCallDuration());
        assertEquals("138", callBody.getCallerNum());

        YmmActionMsgBody action = new YmmActionMsgBody();
        action.setAction("withdraw_message");
        action.setContent("{}");
        YmmMsg cmd = YmmMsg.createSendMsg("20002");
        cmd.setBody(action);
        // Action bodies go out as CMD; only the action name is checked here.
        assertEquals("withdraw_message", ((YmmActionMsgBody) roundTrip(cmd, IMEnumMsgType.CMD).getBody()).getAction());
    }

    @Test
    public void aReceivedMessageGetsItsConversationFromTheSender() {
        // Built as a send to 10001 and then turned around: the sender becomes 20002 and the
        // direction RECEIVE, so the peer is the sender.
        YmmMsg msg = YmmMsg.createTxtSendMsg("10001", "hi");
        msg.setFrom("20002");
        msg.setDirection(YmmMsg.YmmMsgDirection.RECEIVE);

        IMMsg imMsg = YmmIMMsgParser.parseYmmMsgToIMMsg(msg);
        assertEquals(IMEnumMsgDirection.RECEIVE, imMsg.getDirection());
        // Both sides of one chat name the peer, so the conversation is the same either way.
        YmmMsg sent = YmmMsg.createTxtSendMsg("20002", "hi");
        // The returned IMMsg is discarded. The call runs sent through the same conversion msg went
        // through, so both conversation ids are read after conversion.
        YmmIMMsgParser.parseYmmMsgToIMMsg(sent);
        assertEquals(sent.getConversationId(), msg.getConversationId());
        // Converting back keeps the receive direction.
        assertTrue(YmmIMMsgParser.parseIMMsgToYmmMsg(imMsg).isDirectionReceive());
    }

    @Test
    public void aCargoOrderMessageKeepsTheShipperAndTheDriverCard() {
        // Each card bean is read from JSON that holds only the auto-message text, and that text
        // tells the two cards apart.
        YmmCargoOrderCardBean shipper = new Gson().fromJson("{\"imCardAutoMessage\":\"for the shipper\"}", YmmCargoOrderCardBean.class);
        YmmCargoOrderCardBean driver = new Gson().fromJson("{\"imCardAutoMessage\":\"for the driver\"}", YmmCargoOrderCardBean.class);
        YmmMsg order = YmmMsg.createSendMsg("20002");
        order.setBody(new YmmCargoOrderMsgBody("order", "A - B", "10t", 0, "", 0, 0,
                new YmmCargoOrderCardInnerBean(shipper), new YmmCargoOrderCardInnerBean(driver)));

        IMMsg imMsg = YmmIMMsgParser.parseYmmMsgToIMMsg(order);
        // Each card is written as JSON into its own attribute; the exact match shows the attribute
        // holds just the field that was set.
        assertEquals("{\"imCardAutoMessage\":\"for the shipper\"}", imMsg.getAttribute("im_shipper_card", ""));
        assertEquals("{\"imCardAutoMessage\":\"for the driver\"}", imMsg.getAttribute("im_driver_card", ""));
    }

    /**
     * Gives every message the same envelope (from 10001, conversation type 1, extra attribute
     * msg_extra) before converting. On the way back it checks the wire type, the body class,
     * message type, id, conversation id, the receiver 20002 from the factory call, the SEND
     * direction and the extra attribute.
     */
    private static YmmMsg roundTrip(YmmMsg msg, IMEnumMsgType wireType) {
        msg.setFrom("10001");
        msg.setConversationType(1);
        msg.setAttribute("msg_extra", "kept");
        IMMsg imMsg = YmmIMMsgParser.parseYmmMsgToIMMsg(msg);
        assertEquals(wireType, imMsg.getType());
        YmmMsg back = YmmIMMsgParser.parseIMMsgToYmmMsg(imMsg);
        assertEquals(msg.getBody().getClass(), back.getBody().getClass());
        assertEquals(msg.getMsgType(), back.getMsgType());
        assertEquals(msg.getMsgId(), back.getMsgId());
        assertEquals(msg.getConversationId(), back.getConversationId());
        assertEquals("20002", back.getTo());
        assertEquals(YmmMsg.YmmMsgDirection.SEND, back.getDirection());
        assertEquals("kept", back.getAttribute("msg_extra", ""));
        return back;
    }
}
