/*
 * Hold-to-talk button for voice messages. A touch listener checks the record-audio permission on
 * press and consumes the press when the permission is missing. Otherwise onTouchEvent opens the
 * recorder on press, switches cancel mode as the finger moves and finishes on release. When the
 * recorder reports completion, the tap is logged and the recording is converted by wavToAmr into
 * an .amr file on an IO thread, after which the handler sends it on the main thread.
 * setMessageHandler must be called before a recording completes, and setPageName supplies the page
 * for the log event.
 */
package com.lorvonix.lib.im.ui.chat.util;

import android.Manifest;
import android.content.Context;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.lorvonix.lib.account.AccountService;
import com.lorvonix.lib.commonbusiness.ymmbase.util.YmmLogger;
import com.lorvonix.lib.componentcore.ApiManager;
import com.lorvonix.lib.im.IMManager;
import com.lorvonix.lib.im.helper.PermissionHelper;
import com.lorvonix.lib.im.ui.chat.helper.MessageComponentHandler;
import com.lorvonix.lib.im.ui.easeui.R;
import com.lorvonix.lib.im.util.IMFileUtil;
import com.lorvonix.lib.permission.MbPermission;
import com.lorvonix.lib.voice.api.IVoiceConvertService;
import com.lorvonix.lib.voice.widget.im.IMVoiceRecordCtrl;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 录音的封装控件
 */
public class VoicePressingView extends AppCompatTextView {

    /**
     * Suffix for converted recording files.
     */
    private static final String EXTENSION = ".amr";
    /**
     * Key passed to the permission guide dialog for the record-audio permission.
     */
    private static final String HAS_REQUEST_RECORD_AUDIO_PERMISSION = "has_request_record_audio_permission";

    private IMVoiceRecordCtrl voiceRecordCtrl;
    private MessageComponentHandler mHandler;

    /**
     * Result of the latest permission check, refreshed on every press.
     */
    private boolean hasRecordAudioPermission = false;

    /**
     * Target of the latest conversion; the result consumer checks that it exists before sending.
     */
    private File mVoiceFile;

    private String mPageName;

    public void setMessageHandler(MessageComponentHandler handler) {
        mHandler = handler;
    }

    public void setPageName(String pageName) {
        this.mPageName = pageName;
    }


    public VoicePressingView(Context context) {
        super(context);
        init(context);
    }

    public VoicePressingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VoicePressingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        voiceRecordCtrl = new IMVoiceRecordCtrl();
        voiceRecordCtrl.init(context);
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Returning true when permission is missing consumes the press, so
                    // onTouchEvent never sees it and no recording view opens; every other action
                    // goes on to onTouchEvent.
                    return !checkPermission();
                }
                return false;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true for every event so the view keeps receiving the move and up events of the
        // gesture.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setText(R.string.voice_loose_to_finish);
                setTextColor(getResources().getColor(R.color.text_333333));
                setBackground(getResources().getDrawable(R.drawable.bg_menu_send_voice_pressing));
                showRecordView();
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                setTextColor(getResources().getColor(R.color.text_666666));
                setBackground(getResources().getDrawable(R.drawable.bg_menu_send_voice_normal));
                // Cancel is handled like up, so a gesture taken over by a parent view still ends
                // the recording.
                voiceRecordCtrl.finishListening();
                setText(R.string.voice_press_to_speek);
                break;

            case MotionEvent.ACTION_MOVE:
                // getY is relative to the view's top, so -200 means the finger is more than 200
                // pixels above the button: at -250 a release cancels, at -100 it sends.
                if (event.getY() < -200) {
                    setText(R.string.voice_loose_to_cancel);
                    voiceRecordCtrl.markCancel(true);
                } else {
                    setText(R.string.voice_loose_to_finish);
                    voiceRecordCtrl.markCancel(false);
                }
                break;
        }
        return true;
    }

    /**
     * Builds the target path from the voice directory and a name derived from the current user and
     * time, converts on an IO thread, then hands the file to the message handler on the main
     * thread.
     */
    private void callSendVoiceMessage(final String inputPath, final int voiceLength, final String content) {
        final String fileName = getVoiceFileName(IMManager.INSTANCE.getCurrentUserId());
        final String amrPath = IMFileUtil.INSTANCE.getVoicePath() + "/" + fileName;
        mVoiceFile = new File(amrPath);
        Observable
                .create(new ObservableOnSubscribe<Integer>() {
                    @Override
                    public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                        ApiManager.getImpl(IVoiceConvertService.class)
                                .wavToAmr(inputPath, mVoiceFile.getAbsolutePath());
                        emitter.onNext(0);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer i) throws Exception {
                        // Skips sending if the conversion produced no file.
                        if (mVoiceFile == null || !mVoiceFile.exists()) {
                            return;
                        }

                        mHandler.handleVoiceTextMessage(
                                mVoiceFile.getAbsolutePath(),
                                voiceLength,
                                content
                        );
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // If the conversion fails, nothing is sent.
                    }
                })
        ;
    }

    private String getVoiceFileName(String userId) {
        Time time = new Time();
        time.setToNow();// 取当前时间
        // Time.toString begins with the yyyyMMddTHHmmss form, so the first 15 characters give a
        // stamp to the second; two recordings by the same user in the same second get the same
        // name.
        return userId + time.toString().substring(0, 15) + EXTENSION;
    }

    private void showRecordView() {
        voiceRecordCtrl.showRecordView(new IMVoiceRecordCtrl.RecordCallback() {
            @Override
            public void onComplete(String content, int voiceLength, String inputPath) {
                // Logs the tap with the user id and the recording duration before converting and
                // sending.
                Map<String, Object> params = new HashMap<>();
                params.put("user_id", ApiManager.getImpl(AccountService.class).getUserId());
                params.put("duration", voiceLength);
                YmmLogger.commonLog()
                        .page(mPageName)
                        .elementId("click_speak")
                        .tap()
                        .param(params)
                        .enqueue();
                callSendVoiceMessage(inputPath, voiceLength, content);
            }
        });
    }

    private boolean checkPermission() {
        // Checks without prompting; when the permission is denied, a guide dialog explains the
        // voice permission instead of requesting it directly.
        hasRecordAudioPermission = MbPermission.checkWithOutRequest(getContext(),
                new String[]{Manifest.permission.RECORD_AUDIO});
        if (!hasRecordAudioPermission) {
            PermissionHelper.showPermissionGuideDialog(getContext(),
                    getContext().getString(R.string.rationale_permission_voice_record),
                    HAS_REQUEST_RECORD_AUDIO_PERMISSION,
                    Manifest.permission.RECORD_AUDIO);
        }
        return hasRecordAudioPermission;
    }

}
