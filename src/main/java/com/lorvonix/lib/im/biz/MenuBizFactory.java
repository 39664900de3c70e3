/*
 * Builds the menu descriptions used by the per-type menu classes and carries out the chosen action
 * for a message. getMenuInfo turns MenuItem constants into a MenuInfo of parallel name and id
 * arrays. Later, doAction receives one of those ids back, maps it to a MenuItem and picks the
 * handler. Copy and add-common-word read the text body's content, favourite and withdraw are
 * passed to other utilities, and send-to-others rewrites the given message in place and sends it
 * through its conversation.
 */
package com.lorvonix.lib.im.biz;

import android.content.Context;
import android.text.ClipboardManager;

import com.mb.lib.network.core.SilentObserver;
import com.lorvonix.lib.commonbusiness.ymmbase.util.ToastUtil;
import com.lorvonix.lib.im.base.bean.msg.YmmCommonTxtMsgBody;
import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im.base.service.FrameworkService;
import com.lorvonix.lib.im.data.Conversation;
import com.lorvonix.lib.im.ui.chat.dialog.LoadingDialog;
import com.lorvonix.lib.im.ui.chat.model.api.CommonWordsApi;
import com.lorvonix.lib.im.ui.chat.model.entity.AddCommonWordParam;
import com.lorvonix.lib.im.ui.chat.model.entity.OperateCommonWordResult;
import com.lorvonix.lib.im.ui.collection.data.ChatCollectionModel;
import com.lorvonix.lib.im.ui.easeui.R;
import com.lorvonix.lib.im.util.WithDrawUtil;
import com.lorvonix.lib.im_biz.MenuInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class MenuBizFactory {

    /**
     * 菜单信息
     *
     * @param menuItems 菜单项
     * @return 菜单信息，没有菜单项时为 null
     */
    public static MenuInfo getMenuInfo(MenuItem... menuItems) {
        // Null or no arguments yields null, the same value the menu classes return when a message
        // gets no menu.
        if (menuItems == null || menuItems.length == 0) {
            return null;
        }
        String[] names = new String[menuItems.length];
        int[] ids = new int[menuItems.length];
        // Index i in both arrays belongs to the same item, in argument order: for (MENU_COPY,
        // MENU_FAV), ids[0] and names[0] describe copy.
        for (int i = 0; i < menuItems.length; i++) {
            ids[i] = menuItems[i].id;
            names[i] = menuItems[i].name;
        }
        MenuInfo menuInfo = new MenuInfo(names, ids);
        return menuInfo;
    }

    /**
     * 菜单点击事件
     *
     * @param context context
     * @param msg     msg
     * @param itemId  itemId
     */
    public static void doAction(Context context, YmmMsg msg, int itemId) {
        // The id is one that getMenuInfo stored, so it converts back to its constant; constants
        // without a case below fall to default and do nothing.
        MenuItem ymmMenuItem = MenuItem.valueOf(itemId);
        switch (ymmMenuItem) {
            case MENU_COPY:
                doCopy(context, msg);
                break;
            case MENU_FAV:
                ChatCollectionModel.collect(context, msg);
                break;
            case MENU_ADD_COMMON_WORD:
                doAddCommonWord(context, msg);
                break;
            case MENU_WITHDRAW:
                WithDrawUtil.callWithDraw(context, msg);
                break;
            case MENU_SEND_TO_OTHERS:
                doSendToOthers(context, msg);
                break;
            default:
                break;
        }
    }

    private static void doCopy(Context context, YmmMsg msg) {
        String content = ((YmmCommonTxtMsgBody) msg.getBody()).getContent();
        ((ClipboardManager) context.getSystemService("clipboard")).setText(content);
        ToastUtil.showToast(context, context.getString(R.string.already_copied));
    }

    private static void doAddCommonWord(Context context, YmmMsg msg) {
        final String content = ((YmmCommonTxtMsgBody) msg.getBody()).getContent();
        final LoadingDialog dialog = new LoadingDialog(context);
        AddCommonWordParam addCommonWordParam = new AddCommonWordParam(content);
        // The request runs on the io scheduler and its result arrives on the main thread. The
        // dialog is shown when the subscription starts and hidden on completion or error, and the
        // silent observer discards the result.
        FrameworkService.network().getService(CommonWordsApi.class).appendPhrase(addCommonWordParam).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) {
                dialog.show();
            }
        }).doOnTerminate(new Action() {
            @Override
            public void run() {
                dialog.hide();
            }
        }).subscribe(new SilentObserver<OperateCommonWordResult>() {
        });
    }

    private static void doSendToOthers(Context context, YmmMsg sendMsg) {
        if (sendMsg == null) {
            return;
        }
        // For a received message the two ids are swapped so the current side becomes the sender: a
        // message from A to B yields fhUid B and wlUid A.
        String fhUid = sendMsg.getFrom();
        String wlUid = sendMsg.getTo();
        if (sendMsg.isDirectionReceive()) {
            fhUid = sendMsg.getTo();
            wlUid = sendMsg.getFrom();
        }
        Conversation conversation = Conversation.getInstance(sendMsg.getConversationId());
        // These four fields are reset on the caller's own object before the conversation check, so
        // it is changed in either case.
        sendMsg.setDirection(YmmMsg.YmmMsgDirection.SEND);
        sendMsg.setAcked(false);
        sendMsg.setUnRead(true);
        sendMsg.setStatus(YmmMsg.YmmMsgStatus.CREATE);
        // Only with a known conversation are both timestamps zeroed, the id blanked and sender and
        // receiver written to both the message and its body before sending.
        if (conversation != null) {
            sendMsg.setLocalTime(0L);
            sendMsg.setMsgTime(0L);
            sendMsg.setMsgId("");
            sendMsg.setFrom(fhUid);
            sendMsg.setTo(wlUid);
            sendMsg.getBody().setFrom(fhUid);
            sendMsg.getBody().setTo(wlUid);
            conversation.sendMessage(sendMsg);
        }
    }
}
