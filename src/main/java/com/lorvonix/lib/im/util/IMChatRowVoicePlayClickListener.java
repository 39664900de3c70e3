/*
 * Plays a chat voice message when its row is clicked, downloading the audio first when no local
 * copy exists. The static fields playMsgId, isPlaying and currentPlayListener are shared across
 * all instances. A click can therefore stop whichever listener is playing before starting its own
 * message. Control runs from onClick to playVoice, either directly or from the download callback.
 * playVoice routes audio, starts the MediaPlayer and the icon animation. Completion, failure or a
 * second click ends in stopPlayVoice, which restores the icon, releases the player, clears the
 * shared state and audio mode, and refreshes the adapter.
 */
package com.lorvonix.lib.im.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lorvonix.lib.commonbusiness.ymmbase.config.UrlReaderAdapter;
import com.lorvonix.lib.commonbusiness.ymmbase.util.StringUtil;
import com.lorvonix.lib.commonbusiness.ymmbase.util.ToastUtil;
import com.lorvonix.lib.commonbusiness.ymmbase.util.YmmLogger;
import com.lorvonix.lib.downloader.MBDownloaderListener;
import com.lorvonix.lib.downloader.impl.MBDownloader;
import com.lorvonix.lib.im.IMManager;
import com.lorvonix.lib.im.base.bean.msg.YmmAudioMsgBody;
import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im.ui.easeui.R;
import com.lorvonix.lib.im.ui.easeui.controller.IMUI;

import java.io.File;

public class IMChatRowVoicePlayClickListener implements View.OnClickListener {

    private static final String TAG = "VoicePlayClickListener";

    /**
     * Shared by all instances: the id being played, whether anything plays, and the listener that
     * owns the current playback.
     */
    public static String playMsgId;
    public static boolean isPlaying = false;
    public static IMChatRowVoicePlayClickListener currentPlayListener = null;

    ImageView voiceIconView;
    MediaPlayer mediaPlayer = null;

    ImageView iv_read_status;

    Activity activity;
    YmmMsg message;
    YmmAudioMsgBody voiceBody;
    private AnimationDrawable voiceAnimation = null;
    private BaseAdapter adapter;

    public IMChatRowVoicePlayClickListener(YmmMsg message, ImageView v, ImageView iv_read_status, BaseAdapter adapter,
                                           Activity activity) {
        this.message = message;
        // The cast assumes the message body is a YmmAudioMsgBody; any other body throws
        // ClassCastException here.
        this.voiceBody = (YmmAudioMsgBody) message.getBody();
        this.iv_read_status = iv_read_status;
        this.adapter = adapter;
        this.voiceIconView = v;
        this.activity = activity;
    }

    public void stopPlayVoice() {
        // voiceAnimation stays null until showAnimation has run once, so stopping before any
        // playback only resets the icon.
        if (voiceAnimation != null) {
            voiceAnimation.stop();
        }
        YmmAudioMsgBody body = (YmmAudioMsgBody) message.getBody();
        if (voiceIconView != null) {
            // The resting icon is picked by the same two conditions as showAnimation: whether
            // voice content is empty, and the message direction.
            if (StringUtil.isEmpty(body.getVoiceContent())) {
                if (message.isDirectionReceive()) {
                    voiceIconView.setImageResource(R.drawable.ease_chatfrom_voice_playing_f3);
                } else {
                    voiceIconView.setImageResource(R.drawable.ease_chatto_voice_playing_f3);
                }
            } else {
                if (message.isDirectionReceive()) {
                    voiceIconView.setImageResource(R.drawable.im_audio_receive_play_anim_p3);
                } else {
                    voiceIconView.setImageResource(R.drawable.im_audio_send_play_anim_p3);
                }
            }
        }
        // After completion or a failed start the field is already null, so only a click-initiated
        // stop reaches stop and release here.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        // Clearing the shared flags lets the next onClick on any row skip the stop step.
        isPlaying = false;
        playMsgId = null;
        // Restores MODE_NORMAL, undoing the MODE_IN_CALL that playVoice sets in the earpiece
        // branch.
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_NORMAL);
        // Refreshes the list so rows rebind with the updated icon and read status.
        adapter.notifyDataSetChanged();
    }

    public void playVoice(String filePath) {
        // A missing file returns without touching the shared state, so nothing is marked as
        // playing.
        if (!(new File(filePath).exists())) {
            return;
        }
        // Set before prepare; if preparing fails, the catch block's call to stopPlayVoice clears
        // it again.
        playMsgId = message.getMsgId();
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        mediaPlayer = new MediaPlayer();
        // The speaker setting picks the routing: speaker on uses normal mode, speakerphone and the
        // ring stream; speaker off plays through the earpiece with in-call mode and the voice-call
        // stream.
        if (IMUI.getInstance().getSettingsProvider().isSpeakerOpened()) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(true);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
        } else {
            audioManager.setSpeakerphoneOn(false);
            audioManager.setMode(AudioManager.MODE_IN_CALL);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
        }
        try {
            mediaPlayer.setDataSource(filePath);
            // prepare is synchronous, so an unreadable or unsupported file throws here and is
            // handled by the catch block.
            mediaPlayer.prepare();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Nulling the field after release keeps stopPlayVoice from stopping or
                    // releasing the finished player a second time.
                    mediaPlayer.release();
                    mediaPlayer = null;
                    stopPlayVoice(); // stop animation
                }

            });
            // isPlaying and currentPlayListener are set only after prepare succeeds. Exceptions
            // are logged, and the player and shared state are reset.
            isPlaying = true;
            currentPlayListener = this;
            mediaPlayer.start();
            showAnimation();

            // 如果是接收的消息
            if (message.isDirectionReceive()) {
                // The listened flag is set and persisted only on the first play of an unplayed
                // received message whose unread marker is still visible.
                if (!message.isListened()
                        && iv_read_status != null
                        && iv_read_status.getVisibility() == View.VISIBLE) {
                    // 隐藏自己未播放这条语音消息的标志
                    iv_read_status.setVisibility(View.INVISIBLE);
                    message.setListened(true);
                    IMManager.INSTANCE.setVoiceMessageListened(message);
                }

            }

        } catch (Exception e) {
            // This also catches failures in showAnimation, such as a drawable that is not an
            // AnimationDrawable, after the player has started.
            Log.e(TAG, "playVoice failed: " + filePath, e);
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            stopPlayVoice();
        }
    }

    // 显示语音图片播放的动画
    private void showAnimation() {
        // Without an icon view no animation starts, and voiceAnimation keeps its previous value.
        if (voiceIconView == null) {
            return;
        }
        YmmAudioMsgBody body = (YmmAudioMsgBody) message.getBody();
        if (StringUtil.isEmpty(body.getVoiceContent())) {
            if (message.isDirectionReceive()) {
                voiceIconView.setImageResource(R.drawable.voice_from_icon);
            } else {
                voiceIconView.setImageResource(R.drawable.voice_to_icon);
            }
        } else {
            if (message.isDirectionReceive()) {
                voiceIconView.setImageResource(R.drawable.voice_with_content_receive_icon);
            } else {
                voiceIconView.setImageResource(R.drawable.voice_with_content_send_icon);
            }
        }
        // 播放动画
        voiceAnimation = (AnimationDrawable) voiceIconView.getDrawable();
        voiceAnimation.start();
    }


    @Override
    public void onClick(View v) {
        YmmLogger.commonLog()
            .page("im")
            .elementId("clickVoiceChatPlay")
            .tap()
            .enqueue();

        // Clicking the row that is playing stops it and returns. Clicking another row stops the
        // current playback and then plays this message.
        if (isPlaying) {
            if (playMsgId != null && playMsgId.equals(message.getMsgId())) { // 如果正在播放的就是自己，则直接停止
                currentPlayListener.stopPlayVoice();
                return;
            }
            currentPlayListener.stopPlayVoice(); // stop cur playing voice
        }

        // A local file is preferred. Otherwise a download happens only for messages whose status
        // is SUCCESS and whose remote URL is non-empty; any other case does nothing.
        String localPath = voiceBody.getLocalUrl();
        if (!StringUtil.isEmpty(localPath)
        && new File(localPath).exists()) {
            playVoice(localPath);
        } else if (message.getStatus() == YmmMsg.YmmMsgStatus.SUCCESS) {
            if (StringUtil.isEmpty(voiceBody.getUrl()))
                return;
            String imageUrl = UrlReaderAdapter.get().getImageUrl(voiceBody.getUrl());
            // Only the last path segment is kept as the file name. For example, "dir/sub/v.amr"
            // saves as "v.amr" in the voice directory.
            final String fileName = new File(voiceBody.getFileName()).getName();
            new MBDownloader(activity).startDownload(imageUrl,
                    IMFileUtil.INSTANCE.getVoicePath().getAbsolutePath(),
                    fileName,
                    new MBDownloaderListener() {
                        @Override
                        public void onProgress(String url, long bytesRead, long totalBytes) {
                        }

                        @Override
                        public void onResult(String filePath) {
                            // The local path is rebuilt from the voice directory and fileName
                            // rather than taken from the callback argument. It is saved so later
                            // clicks take the local-file branch.
                            voiceBody.setLocalUrl(
                                    IMFileUtil.INSTANCE.getVoicePath().getAbsolutePath() + "/" + fileName
                            );
                            IMManager.INSTANCE.saveMessage(message);
                            //成功
                            File file = new File(voiceBody.getLocalUrl());
                            // If another voice started during the download, the file is kept but
                            // not auto-played.
                            if (file.exists() && file.isFile() && !isPlaying) {
                                playVoice(voiceBody.getLocalUrl());
                            }
                            Log.d("MBDownloader", "onResult: " + this.getClass().getName() + " this");
                        }

                        @Override
                        public void onFailed(String downLoadUrl, String errMsg) {
                            // Failure only shows a toast; localUrl is unchanged, so the next click
                            // tries the download again.
                            ToastUtil.showToast(activity, "下载音频文件失败");
                        }
                    },false);
        }
    }
}
