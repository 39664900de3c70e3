/*
 * Prepares a message before sending by uploading the local file its body points to and storing the
 * resulting remote URL on the body. Bodies that are not file bodies go straight to the success
 * callback. So do image or video bodies not flagged as source media. For a source video, the local
 * thumbnail is uploaded before the main file. A null upload result for the main file becomes a
 * -404 failure. The uploader returns URLs directly, so success or failure is reported before
 * preHandleMsg returns.
 */
package com.lorvonix.lib.im.sender;

import android.text.TextUtils;

import com.lorvonix.lib.commonbusiness.ymmbase.config.UrlReaderAdapter;
import com.lorvonix.lib.commonbusiness.ymmbase.util.YmmLogger;
import com.lorvonix.lib.im.base.bean.msg.YmmFileMsgBody;
import com.lorvonix.lib.im.base.bean.msg.YmmImageMsgBody;
import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im.base.bean.msg.YmmVideoMsgBody;
import com.lorvonix.lib.im.base.sender.MsgPreSender;
import com.lorvonix.lib.im.base.sender.MsgPreSenderCallBack;
import com.lorvonix.lib.im.base.util.ContextUtil;
import com.lorvonix.lib.mario.upload.MarioUploader;

import java.io.File;

public class YmmMsgSender implements MsgPreSender {

    @Override
    public void preHandleMsg(YmmMsg message, MsgPreSenderCallBack msgPreSenderCallBack) {
        if (message.getBody() instanceof YmmFileMsgBody) {
            YmmFileMsgBody fileMsgBody = (YmmFileMsgBody) message.getBody();
            // An image not flagged as source skips every upload and succeeds with whatever URLs it
            // already carries.
            if (fileMsgBody instanceof YmmImageMsgBody && !((YmmImageMsgBody) fileMsgBody).isSourceImage()) {
                if (msgPreSenderCallBack != null) {
                    msgPreSenderCallBack.onPreHandleSuccess(message);
                }
                return;
            }
            if (fileMsgBody instanceof YmmVideoMsgBody && !((YmmVideoMsgBody) fileMsgBody).isSourceVideo()) {
                if (msgPreSenderCallBack != null) {
                    msgPreSenderCallBack.onPreHandleSuccess(message);
                }
                return;
            }
            if (fileMsgBody instanceof YmmVideoMsgBody) {
                YmmVideoMsgBody videoMsgBody = (YmmVideoMsgBody) fileMsgBody;
                String thumbnailLocalUrl = videoMsgBody.getThumbnailLocalUrl();
                // The thumbnail is uploaded only when a path is set and that file exists. Its
                // result is stored even when null, and a failed thumbnail upload does not stop the
                // main upload.
                if (!TextUtils.isEmpty(thumbnailLocalUrl) && new File(thumbnailLocalUrl).exists()) {
                    MarioUploader marioUploader = new MarioUploader(ContextUtil.get());
                    String thumbUrl = marioUploader.uploadImFileToOss(thumbnailLocalUrl);
                    videoMsgBody.setThumbnailUrl(thumbUrl);
                }
            }

            // The main file is uploaded without checking that it exists; a null remote URL below
            // is the only failure signal.
            String localUrl = fileMsgBody.getLocalUrl();
            MarioUploader marioUploader = new MarioUploader(ContextUtil.get());
            String remoteUrl = marioUploader.uploadImFileToOss(localUrl);
            logFileUpload(localUrl, remoteUrl);
            if (remoteUrl != null) {
                // The raw upload result is passed through UrlReaderAdapter.getImageUrl, and only
                // that adapted form is set on the body.
                remoteUrl = UrlReaderAdapter.get().getImageUrl(remoteUrl);
                fileMsgBody.setUrl(remoteUrl);
                if (msgPreSenderCallBack != null) {
                    msgPreSenderCallBack.onPreHandleSuccess(message);
                }
            } else {
                if (msgPreSenderCallBack != null) {
                    msgPreSenderCallBack.onPreHandleFailed(-404, "upload file failed");
                }
            }
        } else {
            if (msgPreSenderCallBack != null) {
                msgPreSenderCallBack.onPreHandleSuccess(message);
            }
        }
    }

    /**
     * Records one monitor log entry under model im and scenario fileUpload for each main upload,
     * whether or not it succeeded.
     */
    private void logFileUpload(String localUrl, String remoteUrl) {
        YmmLogger.monitorLog().info()
                .model("im")
                .scenario("fileUpload");
    }
}
