/*
 * Tests drive the transfer, cargo, place, certificate and favourite features from the extension
 * panel, the message menu and message cards, against the local server that ChatHarness starts. A
 * panel click records a pay request, shows a dialog, or starts an activity for result. In the last
 * case the test builds the page with Robolectric from the pending intent and feeds the page's
 * result intent back to the chat activity; it then reads what the peer received with sent(n).
 * Cards are built from their GENERATOR, bound with setMsg and update, and clicked, and the started
 * intent or the opened page is checked. Cargo and quote data are put on the server before the
 * features ask for them.
 */
package com.lorvonix.lib.im.ui.chat.inputpanel.extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lorvonix.backend.ImServer;
import com.lorvonix.biz.host.api.HostPayService;
import com.lorvonix.lib.im.IMManager;
import com.lorvonix.lib.im.YmmMsgFactory;
import com.lorvonix.lib.im.biz_trade.bean.TradeInfoBuilder;
import com.lorvonix.lib.im.biz_trade.card.CardTradeNew;
import com.lorvonix.lib.im.sdk.util.MsgIdGenerator;
import com.lorvonix.lib.im.trade.data.CargoModel;
import com.lorvonix.lib.im.trade.data.TradeDataSource;
import com.lorvonix.lib.im.trade.listener.RequestCargoItemCallBack;
import com.lorvonix.lib.im.base.bean.msg.YmmCardMsgBody;
import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im.biz.MenuBizFactory;
import com.lorvonix.lib.im.biz_trade.bean.TransferMoneyInfo;
import com.lorvonix.lib.im.biz_trade.card.CardTransferMoney;
import com.lorvonix.lib.im.data.TradeConversation;
import com.lorvonix.lib.im.ui.certificate.CertificateImgAdapter;
import com.lorvonix.lib.im.ui.certificate.SelectUserCertificateActivity;
import com.lorvonix.lib.im.ui.chat.card.CardLocation;
import com.lorvonix.lib.im.ui.chat.card.CardText;
import com.lorvonix.lib.im.ui.collection.ChatCollectionActivity;
import com.lorvonix.lib.im.ui.easeui.R;
import com.lorvonix.lib.im.ui.transfer.TransferDetailActivity;
import com.solnorix.phantom.plugin.amap.NavigationActivity;
import com.solnorix.phantom.plugin.amap.SelectLocationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The money transfer, favourites and their pages, from the extension panel and the message menu.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeComponentsTest {

    @Test
    public void transferOpensThePayPageForThePeerAndItsCardOpensTheDetail() throws Exception {
        ChatHarness chat = new ChatHarness();
        chat.handler.handleComponentClick(11);
        // The pay request is recorded as "self->peer", so waiting for that string shows the
        // logged-in user asked to pay this chat's peer.
        ChatHarness.waitFor(() -> HostPayService.transferRequests().contains(chat.self + "->" + chat.peer));

        // transferAmount is in cents: 12345 / 100 gives the ¥123.45 that both the card and the
        // detail page are expected to show.
        TransferMoneyInfo info = new Gson().fromJson("{transferDetail:{transferAmount:12345,payerName:'A',payeeName:'B'},"
                + "transferShowForPayer:{transferWords:'你已转账'},transferShowForPayee:{transferWords:'对方已转账'}}", TransferMoneyInfo.class);
        YmmCardMsgBody body = new YmmCardMsgBody();
        body.setType("transfer_accounts");
        body.setBodyObj(info);
        // createSendMsg makes an outgoing message, so the card shows the payer's wording from
        // transferShowForPayer.
        YmmMsg msg = YmmMsg.createSendMsg(chat.peer);
        msg.setBody(body);
        CardTransferMoney card = CardTransferMoney.GENERATOR.generate(LayoutInflater.from(chat.activity), new FrameLayout(chat.activity));
        card.setMsg(msg);
        card.update();
        assertEquals("¥123.45", ((TextView) card.findViewById(R.id.transfer_amount)).getText().toString());
        assertEquals("你已转账", ((TextView) card.findViewById(R.id.transfer_account_hint)).getText().toString());
        card.getView().performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The detail page is built from the intent the card click started, so it sees only what
        // the card put into that intent.
        Activity page = Robolectric.buildActivity(TransferDetailActivity.class, detail).setup().get();
        assertEquals("¥123.45", ((TextView) page.findViewById(R.id.transfer_amount)).getText().toString());
    }

    @Test
    public void twoTapsOnTransferBeforeThePlugInLoadsOpenThePayPageOnce() throws Exception {
        ChatHarness chat = new ChatHarness();
        chat.handler.handleComponentClick(11);
        // Both taps come before any looper work runs, so the second lands while the first is still
        // pending.
        chat.handler.handleComponentClick(11);
        String request = chat.self + "->" + chat.peer;
        ChatHarness.waitFor(() -> HostPayService.transferRequests().contains(request));
        // Idling the main looper runs anything the second tap queued, so the count below would
        // catch a second request.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, HostPayService.transferRequests().stream().filter(request::equals).count());
    }

    @Test
    public void aReceivedTransferCardsDetailCaptionsItsValuesAndShowsNoNull() throws Exception {
        // No harness here: the card and the detail page need only a host activity, not a logged-in
        // chat.
        Activity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TransferMoneyInfo info = new Gson().fromJson("{transferDetail:{transferAmount:100,payerName:'A',payeeName:'B',"
                + "loadAddress:'南京',unloadAddress:'上海'},transferShowForPayee:{transferWords:'对方已转账'}}", TransferMoneyInfo.class);
        // Only the payee wording is given and the message is marked RECEIVE, so the card takes the
        // payee side. Fields left out of the JSON must not show up as "null" on the page.
        YmmCardMsgBody body = new YmmCardMsgBody();
        body.setType("transfer_accounts");
        body.setBodyObj(info);
        YmmMsg msg = YmmMsg.createSendMsg("9001");
        msg.setDirection(YmmMsg.YmmMsgDirection.RECEIVE);
        msg.setBody(body);
        CardTransferMoney card = CardTransferMoney.GENERATOR.generate(LayoutInflater.from(host), new FrameLayout(host));
        card.setMsg(msg);
        card.update();
        card.getView().performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(TransferDetailActivity.class, detail).setup().get();
        // loadAddress and unloadAddress are joined by " - " after the waybill caption.
        assertEquals("运单：南京 - 上海", ((TextView) page.findViewById(R.id.transfer_waybill)).getText().toString());
        assertEquals("付款方：A", ((TextView) page.findViewById(R.id.transfer_payer)).getText().toString());
    }

    @Test
    public void pickedCargoIsSentAsAnOrderCardThatGreysAndAnOrderCardOpensItsOrder() throws Exception {
        // The server handle lets the test publish cargo for the user and later grey a sent
        // message.
        ImServer server = ImServer.start();
        ChatHarness chat = new ChatHarness();
        JsonObject cargo = new JsonObject();
        cargo.addProperty("cargoId", 91);
        cargo.addProperty("startName", "南京");
        cargo.addProperty("endName", "上海");
        server.extensions().publishCargo(chat.self, cargo);

        // The click shows a dialog whose list loads the user's cargo in the background, so waitFor
        // polls until the one published entry is there.
        chat.handler.handleComponentClick(6);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.container).findViewById(R.id.list);
        ChatHarness.waitFor(() -> list.getAdapter().getItemCount() == 1);
        // A RecyclerView makes no child views until it is measured and laid out, so getChildAt(0)
        // would be null without these two calls.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        Thread.sleep(600); // past the double-tap guard, which may hold a tap of the test before
        list.getChildAt(0).findViewById(R.id.send).performClick();
        JsonObject card = chat.sent(1).getAsJsonObject("content");
        // The card goes out with type goods, the kind the harness registers with
        // BizFilters.cardNormal, and its route joins the start and end names with " - ".
        assertEquals("goods", card.get("type").getAsString());
        assertTrue(card.toString(), card.toString().contains("南京 - 上海"));

        // The server says the card is out of date: it greys.
        YmmMsg[] stored = {null};
        // Polls the newest stored message of the chat until its id yields a non-empty out sequence
        // id, the key that grayMessage takes.
        ChatHarness.waitFor(() -> !MsgIdGenerator.getOutSeqId((stored[0] = IMManager.INSTANCE.loadMoreMsgFromDB(
                IMManager.INSTANCE.getConversationId(1, 0L, chat.peer), null, 20).get(0)).getMsgId()).isEmpty());
        YmmMsg sent = stored[0];
        // The server greys the message by that key, and the card built next is expected to disable
        // its bubble once it learns of this.
        server.messages().userData().grayMessage(MsgIdGenerator.getOutSeqId(sent.getMsgId()));
        CardTradeNew sentCard = tradeCard(chat, sent);
        ChatHarness.waitFor(() -> !sentCard.findViewById(R.id.bubble).isEnabled());

        // An order card of an order the user may open routes to the order page.
        server.messages().userData().order(88, chat.self);
        // Order 88 is registered for the logged-in user just above, so tapping a card for order 88
        // is expected to route to the order page. The route is checked only up to id=88&.
        CardTradeNew orderCard = tradeCard(chat, YmmMsgFactory.createBillSendMsg(chat.peer,
                new TradeInfoBuilder().setRoute("南京 - 上海").setCargoId(91).setOrderId(88), 0));
        orderCard.findViewById(R.id.bubble).performClick();
        // The host's order page is not there: the router stand-in logs the page it was asked for.
        ChatHarness.waitFor(() -> ShadowLog.getLogsForTag("XRouter").stream()
                .anyMatch(log -> log.msg.startsWith("no route for ymm://view/order?id=88&")));
    }

    @Test
    public void aPickedPlaceIsSentAndItsCardAsksTheMapToNavigateThere() throws Exception {
        ChatHarness chat = new ChatHarness();
        // The property holds the place the picker's result is expected to carry; the asserts below
        // look for its latitude 31.24 and title in the sent content.
        System.setProperty("im.map.place", "{lat:31.24,lng:121.49,title:'外滩',snippet:'中山东一路',provinceName:'上海',cityName:'上海'}");
        try {
            chat.handler.handleComponentClick(4);
            ShadowActivity.IntentForResult[] pick = {null};
            // The picker may be started later on the looper, so the test polls for the pending
            // request.
            ChatHarness.waitFor(() -> (pick[0] = shadowOf(chat.activity).getNextStartedActivityForResult()) != null);
            Activity picker = Robolectric.buildActivity(SelectLocationActivity.class, pick[0].intent).setup().get();
            // The picker page's own result intent, set when it was set up, is passed back as if
            // the user had picked.
            shadowOf(chat.activity).receiveResult(pick[0].intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        } finally {
            // Cleared in finally so that a later test's picker does not get this place.
            System.clearProperty("im.map.place");
        }
        JsonObject place = chat.sent(1).getAsJsonObject("content");
        assertEquals(31.24, place.get("gcjLat").getAsDouble(), 0);
        assertTrue(place.toString(), place.toString().contains("外滩"));

        // stored() waits for the chat's first message in the local store, and that copy feeds the
        // card.
        YmmMsg sent = chat.stored();
        CardLocation card = CardLocation.GENERATOR.generate(LayoutInflater.from(chat.activity), new FrameLayout(chat.activity));
        card.setMsg(sent);
        card.update();
        card.getView().performClick();
        Intent map = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NavigationActivity.class.getName(), map.getComponent().getClassName());
        // The navigation intent carries the coordinates in its extra query parameter, so 31.24
        // must appear there.
        assertTrue(map.getData().toString(), map.getData().getQueryParameter("extra").contains("31.24"));
    }

    @Test
    public void aTradeChatsCargoPlacesAreOfferedInThePicker() throws Exception {
        ChatHarness chat = new ChatHarness();
        ((TradeConversation) chat.conversation).setCargoLocationInfo("[{\"lat\":32.06,\"lng\":118.79,\"title\":\"南京站\","
                + "\"snippet\":\"龙蟠路\",\"provinceName\":\"江苏\",\"cityName\":\"南京\"}]");
        // No place property is set this time, so the picked result is expected to be the cargo
        // place set on the trade conversation.
        chat.handler.handleComponentClick(4);
        ShadowActivity.IntentForResult[] pick = {null};
        ChatHarness.waitFor(() -> (pick[0] = shadowOf(chat.activity).getNextStartedActivityForResult()) != null);
        Activity picker = Robolectric.buildActivity(SelectLocationActivity.class, pick[0].intent).setup().get();
        shadowOf(chat.activity).receiveResult(pick[0].intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        JsonObject place = chat.sent(1).getAsJsonObject("content");
        assertTrue(place.toString(), place.toString().contains("南京站"));
    }

    @Test
    public void digitsTappedInATextDialThroughTheDialer() throws Exception {
        ChatHarness chat = new ChatHarness();
        YmmMsg text = YmmMsgFactory.createTxtSendMsg(chat.peer, "电话13800001234");
        CardText card = CardText.GENERATOR.generate(LayoutInflater.from(chat.activity), new FrameLayout(chat.activity));
        card.setMsg(text);
        card.update();
        TextView view = card.findViewById(R.id.msg_text);
        ClickableSpan[] spans = ((Spanned) view.getText()).getSpans(0, view.length(), ClickableSpan.class);
        // The digits sit at the end of the text, so the last clickable span is the one over them.
        spans[spans.length - 1].onClick(view);
        // The span asks for confirmation first. Its positive button leads to the dial intent,
        // which shows up only after the main looper has run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL with a tel: URI opens the dialer with the number filled in, without placing
        // the call.
        assertEquals("tel:13800001234", dial.getData().toString());
    }

    @Test
    public void certificatesAreAddedDeletedPickedAndSent() throws Exception {
        ChatHarness chat = new ChatHarness();
        // Opens the certificate page for result. The page is built from that pending intent, and
        // its result is later fed back to the chat activity.
        chat.handler.handleComponentClick(10);
        ShadowActivity.IntentForResult open = shadowOf(chat.activity).getNextStartedActivityForResult();
        SelectUserCertificateActivity page = Robolectric.buildActivity(SelectUserCertificateActivity.class, open.intent).setup().get();
        RecyclerView list = page.findViewById(R.id.recyclerview);
        for (String name : new String[]{"a", "b", "c", "d"}) {
            // Each added image must grow the list by exactly one. The count is taken before the
            // tap so that an earlier addition cannot satisfy the wait.
            int before = list.getAdapter().getItemCount();
            page.findViewById(R.id.add_certificate_img).performClick();
            File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(image)) {
                out.write(name.getBytes());
            }
            // The page's add button starts its own picker for result, answered here the same way
            // as the chat's album picker.
            MediaComponentsTest.pick(page, Uri.fromFile(image));
            ChatHarness.waitFor(() -> list.getAdapter().getItemCount() == before + 1);
        }
        // Lays the list out so getChildAt can reach the rows; it is repeated after each mode
        // switch because rows are rebound.
        relayout(list);

        // Delete the third in edit mode, then pick the last two.
        page.findViewById(R.id.tv_right).performClick();
        relayout(list);
        // Of four items, position 2 is the third, and confirming the dialog leaves three.
        list.getChildAt(2).findViewById(R.id.del_btn_container).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ChatHarness.waitFor(() -> list.getAdapter().getItemCount() == 3);
        // The second tap on tv_right ends edit mode before picking, so the check buttons pick
        // instead of delete.
        page.findViewById(R.id.tv_right).performClick();
        relayout(list);
        CertificateImgAdapter adapter = (CertificateImgAdapter) list.getAdapter();
        // The URLs are read after the delete, so they name the three remaining items in list
        // order.
        String unpicked = adapter.getItem(0).getImageUrl();
        String first = adapter.getItem(1).getImageUrl();
        String second = adapter.getItem(2).getImageUrl();
        // Tapped in reverse, position 2 then 1, so the asserts show that the send order follows
        // the list, not the taps.
        list.getChildAt(2).findViewById(R.id.check_btn_container).performClick();
        list.getChildAt(1).findViewById(R.id.check_btn_container).performClick();
        page.findViewById(R.id.send_btn).performClick();
        shadowOf(chat.activity).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(page).getResultIntent());

        // The picked ones go out, and to the server as the new order (in front), in list order.
        assertEquals(first, chat.sent(1).getAsJsonObject("content").get("url").getAsString());
        assertEquals(second, chat.sent(2).getAsJsonObject("content").get("url").getAsString());
        // A fresh page from the same intent reloads the stored list, where the sent ones are
        // expected first.
        SelectUserCertificateActivity again = Robolectric.buildActivity(SelectUserCertificateActivity.class, open.intent).setup().get();
        RecyclerView stored = again.findViewById(R.id.recyclerview);
        ChatHarness.waitFor(() -> stored.getAdapter().getItemCount() == 3);
        CertificateImgAdapter reordered = (CertificateImgAdapter) stored.getAdapter();
        assertEquals(java.util.Arrays.asList(first, second, unpicked), java.util.Arrays.asList(reordered.getItem(0).getImageUrl(),
                reordered.getItem(1).getImageUrl(), reordered.getItem(2).getImageUrl()));
    }

    @Test
    public void anEmptyCargoListShowsTheEmptyState() throws Exception {
        ChatHarness chat = new ChatHarness();
        chat.handler.handleComponentClick(6);
        // The dialog's empty view must become visible once the load finds no cargo for this user.
        View empty = ShadowDialog.getLatestDialog().findViewById(R.id.container).findViewById(R.id.empty);
        ChatHarness.waitFor(() -> empty.getVisibility() == View.VISIBLE);
    }

    @Test
    public void loadMoreGetsTheLastPageOfTheQuotedCargo() throws Exception {
        ChatHarness chat = new ChatHarness();
        // Seven quote records for this user: the first call expects a page of five, and the call
        // with false the remaining two, so rows reaches 5 + 2 = 7.
        for (int i = 1; i <= 7; i++) {
            JsonObject record = new JsonObject();
            record.addProperty("cargoId", i);
            ImServer.start().extensions().addQuoteRecord(chat.self, record);
        }
        List<CargoModel.CargoItem> rows = new ArrayList<>();
        RequestCargoItemCallBack collect = new RequestCargoItemCallBack() {
            @Override
            public void onSuccess(List<CargoModel.CargoItem> cargoItemList) {
                rows.addAll(cargoItemList);
            }

            @Override
            public void onError() {
            }
        };
        // Driven directly, without the panel, so only the paging is checked.
        TradeDataSource source = new TradeDataSource();
        source.getDriverQuoteCargoList(chat.activity, true, collect);
        ChatHarness.waitFor(() -> rows.size() == 5);
        // Runs only after the first page has arrived, so it asks for the page after those five.
        source.getDriverQuoteCargoList(chat.activity, false, collect);
        ChatHarness.waitFor(() -> rows.size() == 7);
    }

    private static void relayout(RecyclerView list) {
        // Measured with no constraint and laid out in a fixed 1000 by 3000 box, so rows up to
        // position 2 get child views.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
    }

    private static CardTradeNew tradeCard(ChatHarness chat, YmmMsg msg) {
        // Binds and updates the card so its views reflect the message before the caller checks or
        // taps them.
        CardTradeNew card = CardTradeNew.GENERATOR.generate(LayoutInflater.from(chat.activity), new FrameLayout(chat.activity));
        card.setMsg(msg);
        card.update();
        return card;
    }

    @Test
    public void aFavouriteIsKeptListedAndSentAgainFromTheCollection() throws Exception {
        ChatHarness chat = new ChatHarness();
        // The menu action on a text message is expected to add it to the user's favourites on the
        // server, which the wait below checks.
        MenuBizFactory.doAction(chat.activity, YmmMsgFactory.createTxtSendMsg(chat.peer, "货到了"), 2);
        ImServer server = ImServer.start();
        ChatHarness.waitFor(() -> server.extensions().favorites(chat.self).size() == 1);

        // The click must start the collection page for result, and the page is built from that
        // intent.
        chat.handler.handleComponentClick(5);
        ShadowActivity.IntentForResult open = shadowOf(chat.activity).getNextStartedActivityForResult();
        assertEquals(ChatCollectionActivity.class.getName(), open.intent.getComponent().getClassName());
        ChatCollectionActivity page = Robolectric.buildActivity(ChatCollectionActivity.class, open.intent).setup().get();
        RecyclerView list = page.findViewById(R.id.list);
        ChatHarness.waitFor(() -> list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals("货到了", ((TextView) list.getChildAt(0).findViewById(R.id.content)).getText().toString());

        Thread.sleep(600); // past the double-tap guard, which may hold a tap of the test before
        // Tapping the row sets the page's result, which is handed to the chat activity and sent
        // again as a text whose content is the favourite.
        list.getChildAt(0).performClick();
        shadowOf(chat.activity).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(page).getResultIntent());
        assertEquals("货到了", chat.sent(1).getAsJsonObject("content").get("content").getAsString());
    }
}
