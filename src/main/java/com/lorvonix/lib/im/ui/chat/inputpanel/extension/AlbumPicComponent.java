/*
 * Lets the user pick one or more album images and turns each into an outgoing image message.
 * launch stores the host callback and asks for external storage read permission; on grant it opens
 * the picker. Picked files become absolute paths and pass through ImageCompressor, and each result
 * is built into a message held in produced before callback.onDataReady fires. produce returns that
 * stored message tagged with a source label, so it must run after onDataReady and before the next
 * image overwrites produced. Cancelling the picker tells the conversation's event dispatcher to
 * deselect the picture.
 */
package com.lorvonix.lib.im.ui.chat.inputpanel.extension;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.lorvonix.lib.album.getpic.IPicDataReceiver;
import com.lorvonix.lib.album.getpic.PickParam;
import com.lorvonix.lib.album.getpic.PictureSelector;
import com.lorvonix.lib.commonbusiness.ymmbase.util.CollectionUtil;
import com.lorvonix.lib.im.ClientUtil;
import com.lorvonix.lib.im.YmmMsgFactory;
import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im.base.statistic.StatsTracker;
import com.lorvonix.lib.im.bean.UserInfo;
import com.lorvonix.lib.im.commonword.ChatEventType;
import com.lorvonix.lib.im.data.Conversation;
import com.lorvonix.lib.im.ui.chat.helper.ImageCompressor;
import com.lorvonix.lib.im.ui.chat.helper.dispatcher.ImEventDispatcher;
import com.lorvonix.lib.im.ui.chat.inputpanel.MessageComponent;
import com.lorvonix.lib.im.ui.chat.inputpanel.YmmMsgSourceManage;
import com.lorvonix.lib.im.ui.easeui.R;
import com.lorvonix.lib.log.statistics.Ymmlog;
import com.lorvonix.lib.permission.MbPermission;
import com.lorvonix.lib.permission.RequestResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AlbumPicComponent implements MessageComponent {
    private static final String TAG = "AlbumPicComponent";
    private static final int FROM_ALBUM = 1;   //从相册里获取
    private Callback callback;
    private ImageCompressor imageCompressor;
    private Fragment fragment;
    private UserInfo mOtherUserInfo;
    private Conversation mConversation;
    /**
     * Holds only the most recently built image message; every compression callback replaces it.
     */
    private YmmMsg produced;
    private PickParam pickParam;
    /**
     * When true, launch records the online-session tap instead of the conversation-type taps.
     */
    private boolean mIsCs;

    public AlbumPicComponent(Fragment fragment, UserInfo info, Conversation conversation, int count,boolean isCs) {
        mIsCs = isCs;
        this.fragment = fragment;
        mConversation = conversation;
        mOtherUserInfo = info;
        imageCompressor = new ImageCompressor(fragment);
        this.fragment = fragment;
        // A non-positive count is clamped to 1, so count 0 allows one image while count 9 allows
        // up to nine; the picker is limited to images and shows a large preview.
        pickParam = new PickParam.Builder(fragment.getActivity().getPackageName())
                .setFilterFileType("image")
                .setCount(count > 0 ? count : 1)
                .setFrom(FROM_ALBUM)
                .setShowBigImage(true)
                .createPickParam();
    }

    @Override
    public void launch(Callback callback) {
        this.callback = callback;

        String rationale = fragment.getString(R.string.rationale_permission_external_storage);
        // The rationale shown is the host app name followed by the storage rationale string; a
        // denial has an empty handler, so nothing further happens.
        MbPermission.with(fragment.getActivity())
                .rationale(TextUtils.concat(ClientUtil.getHostAppName(), rationale).toString())
                .request(new RequestResult() {
                    @Override
                    public void onGranted(List<String> granted) {
                        pickPicture(fragment.getActivity());
                    }

                    @Override
                    public void onDenied(List<String> denied, List<String> never) {
                    }
                }, Manifest.permission.READ_EXTERNAL_STORAGE);

        // The tap is not gated by the permission result and is recorded on every launch;
        // conversation type 6 selects the im_drivers page name, any other type im_new.
        if(mIsCs){
            StatsTracker.statsTap("onlineSession-window", "image_upload");
        }else {
            if(mConversation.getConversationType() == 6){
                StatsTracker.statsTap("im_drivers", "photo_card");
            }else{
                StatsTracker.statsTap("im_new", "photo_card");
            }
        }

    }

    @Override
    public List<YmmMsg> produce(Object... args) {
        List<YmmMsg> msgList = new ArrayList<>();
        // The source label depends on where sending started: the menu_extension entrance yields
        // album_pic_component, any other entrance guess_send_pic.
        if ("menu_extension".equals(YmmMsgSourceManage.getMsgMenuEntrance())){
            YmmMsgSourceManage.markMsgSource("album_pic_component");
        }else{
            YmmMsgSourceManage.markMsgSource("guess_send_pic");
        }

        YmmMsgSourceManage.setMsgSource(produced);
        msgList.add(produced);

        return msgList;
    }

    /**
     * 选择照片
     */
    private void pickPicture(final Context context) {
        new PictureSelector(new IPicDataReceiver() {
            @Override
            public void onDataReceived(int requestCode, List<? extends File> data) {

                // An empty result sends nothing; otherwise each file is logged and reduced to its
                // absolute path for the compressor.
                if (CollectionUtil.isNotEmpty(data)) {
                    List<String> files = new ArrayList<>();
                    for (int i = 0; i < data.size(); i++) {
                        Ymmlog.i(TAG,data.get(i).getAbsolutePath());
                        files.add(data.get(i).getAbsolutePath());
                    }
                    if (CollectionUtil.isNotEmpty(files)) {
                        compressPic(files);
                    }
                }
            }

            @Override
            public void onCanceled() {
                ImEventDispatcher.INSTANCE.getDispatcher(mConversation.getId()).dispatchDeselectPicture();
            }
        }).pick(context, pickParam);
    }

    private void compressPic(List<String> data) {
        // The selection size is announced before compression starts, e.g. three picked images post
        // an event carrying 3.
        EventBus.getDefault().post(new ChatEventType.SelectSendingMsgEvent(data.size()));
        imageCompressor.compress(data, new ImageCompressor.Callback() {
            @Override
            public void onSuccess(String file) {
                produced = YmmMsgFactory.createImageSendMsg(mOtherUserInfo.getUserIMId(), file,true);
                callback.onDataReady();
            }

            // Failure is handled like success: a message is built from the reported path and the
            // callback fires, so the image is still offered for sending.
            @Override
            public void onFailed(String file) {
                produced = YmmMsgFactory.createImageSendMsg(mOtherUserInfo.getUserIMId(), file,true);
                callback.onDataReady();
            }

            @Override
            public void onComplete() {

            }
        });

    }
}
