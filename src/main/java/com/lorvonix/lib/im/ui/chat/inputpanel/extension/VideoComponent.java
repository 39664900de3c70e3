/*
 * Captures a photo or a video through VideoRecordActivity and turns the result into one image or
 * video message. launch stores the callback, asks for camera and audio permission and logs a tap;
 * on grant, dispatchTakeVideoIntent prepares output paths and starts recording for
 * REQUEST_CAPTURE_VIDEO. handle sends a compressed photo when the photo file exists, and otherwise
 * builds a video message from the result extras. Both branches set produced and call onDataReady,
 * after which produce tags and returns that message.
 */
package com.lorvonix.lib.im.ui.chat.inputpanel.extension;

import android.Manifest;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.lorvonix.lib.commonbusiness.ymmbase.util.Numbers;
import com.lorvonix.lib.im.ClientUtil;
import com.lorvonix.lib.im.IMManager;
import com.lorvonix.lib.im.YmmMsgFactory;
import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im.base.statistic.StatsTracker;
import com.lorvonix.lib.im.bean.UserInfo;
import com.lorvonix.lib.im.data.Conversation;
import com.lorvonix.lib.im.ui.chat.ResultHandler;
import com.lorvonix.lib.im.ui.chat.helper.ImageCompressor;
import com.lorvonix.lib.im.ui.chat.inputpanel.MessageComponent;
import com.lorvonix.lib.im.ui.chat.inputpanel.YmmMsgSourceManage;
import com.lorvonix.lib.im.ui.chat.inputpanel.extension.request.RequestCode;
import com.lorvonix.lib.im.ui.easeui.R;
import com.lorvonix.lib.im.util.IMFileUtil;
import com.lorvonix.lib.permission.MbPermission;
import com.lorvonix.lib.permission.RequestResult;
import com.lorvonix.lib.video.widget.VideoRecordActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoComponent implements ResultHandler, MessageComponent {

    private Fragment fragment;

    /**
     * Set by launch and called from handle, so launch must precede any capture result.
     */
    private Callback callback;

    /**
     * Photo output path handed to the recorder; whether it exists at result time decides between
     * the photo and video branches.
     */
    private File cameraFile;
    private boolean mIsCs;
    private Conversation mConversation;


    // 拍照图片的压缩
    private ImageCompressor imageCompressor;

    private UserInfo mOtherUserInfo;

    // 最终在 onDataReady 返回的数据
    // 可能是 callback 里面压缩之后的数据
    private String mImagePath;

    /**
     * Built in handle and returned by produce; it keeps the previous message until a new result
     * replaces it.
     */
    private YmmMsg produced;

    public VideoComponent(Fragment fragment, UserInfo chatInfo, boolean isCS, Conversation conversation) {
        mIsCs = isCS;
        this.fragment = fragment;
        this.mOtherUserInfo = chatInfo;
        imageCompressor = new ImageCompressor(fragment);
        this.mConversation = conversation;
    }

    @Override
    public void handle(int requestCode, Intent data) {
        if (requestCode == RequestCode.REQUEST_CAPTURE_VIDEO && data != null) {
            // cameraFile gets a fresh name on each dispatch, so only a photo from the latest
            // capture takes this branch.
            if (cameraFile != null && cameraFile.exists()) {
                imageCompressor.compress(cameraFile.getAbsolutePath(), new ImageCompressor.Callback() {
                    @Override
                    public void onSuccess(String outputPath) {
                        mImagePath = outputPath;
                        produced = YmmMsgFactory.createImageSendMsg(mOtherUserInfo.getUserIMId(), mImagePath, true);
                        callback.onDataReady();
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        // A failed compression sends the original uncompressed photo.
                        mImagePath = cameraFile.getAbsolutePath();
                        produced = YmmMsgFactory.createImageSendMsg(mOtherUserInfo.getUserIMId(), mImagePath, true);
                        callback.onDataReady();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
            } else {
                String videoPath = data.getStringExtra("KEY_OUT_VIDEO_PATH");
                String coverPath = data.getStringExtra("KEY_OUT_COVER_PATH");
                // Width and height default to -1 when the extras are missing.
                int opWidth = data.getIntExtra("KEY_VIDEO_WIDTH", -1);
                int opHeight = data.getIntExtra("KEY_VIDEO_HEIGHT", -1);
                String durationValue = data.getStringExtra("KEY_VIDEO_DURATION");
                int duration = Numbers.parseIntegerSafely(durationValue);
                produced = YmmMsgFactory.createVideoSendMsg(mOtherUserInfo.getUserIMId(), videoPath, coverPath
                        , new File(videoPath).length(), duration, opWidth, opHeight);
                callback.onDataReady();
            }
        }
    }


    @Override
    public void launch(Callback callback) {
        this.callback = callback;
        String requestHint = fragment.getString(R.string.rationale_permission_access_camera);
        MbPermission.with(fragment.getActivity()).rationale(TextUtils.concat(ClientUtil.getHostAppName(), requestHint).toString()).request(new RequestResult() {
            @Override
            public void onGranted(List<String> grantedPermissions) {
                dispatchTakeVideoIntent();
            }

            @Override
            public void onDenied(List<String> grantedPermissions, List<String> deniedPermissions) {

            }
        }, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Customer service is checked first, then conversation type 6, otherwise the default page.
        if (mIsCs) {
            // 客服
            StatsTracker.statsTap("onlineSession-window", "camera_card");
        } else if (mConversation.getConversationType() == 6) {
            //车主群
            StatsTracker.statsTap("im_drivers", "camera_card");
        } else {
            StatsTracker.statsTap("im_new", "camera_card");
        }
    }

    @Override
    public List<YmmMsg> produce(Object... input) {
        List<YmmMsg> msgs = new ArrayList<>();

        // The source tag is marked first, then applied to the prepared message.
        YmmMsgSourceManage.markMsgSource("video_component");
        YmmMsgSourceManage.setMsgSource(produced);

        msgs.add(produced);
        return msgs;
    }

    private void dispatchTakeVideoIntent() {
        // The name is the current user id, then the milliseconds, then ".jpg": user "42" at 1000
        // ms gives "421000.jpg".
        cameraFile = new File(IMFileUtil.INSTANCE.getImagePath(), IMManager.INSTANCE.getCurrentUserId()
                + System.currentTimeMillis() + ".jpg");
        //noinspection ResultOfMethodCallIgnored
        cameraFile.getParentFile().mkdirs();
        String photoFile = cameraFile.getAbsolutePath();
        // Each path reads the clock separately, so the photo, video and cover timestamps can
        // differ.
        String videoFile = IMFileUtil.INSTANCE.getVideoPath("vid_captured_" + System.currentTimeMillis() + ".mp4");
        String coverPath = IMFileUtil.INSTANCE.getVideoPath("vid_captured_cover_" + System.currentTimeMillis() + ".png");
        // Without a context nothing is started, and the callback is never called for this launch.
        if (fragment.getContext() != null) {
            Intent intent = VideoRecordActivity.resolveIntent(fragment.getContext(), videoFile, coverPath, photoFile);
            fragment.startActivityForResult(intent, RequestCode.REQUEST_CAPTURE_VIDEO);
        }
    }
}
