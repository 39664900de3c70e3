/*
 * Runs a singleton voice-to-text flow for chat: after the record-audio permission is granted, it
 * shows a dialog or an anchored bubble, starts a speech session and shows recognized text while a
 * 60-second timer tracks how long the user has spoken. The session callbacks and the dialog's send
 * and cancel buttons share the shouldSend and shouldDiscard flags, so whichever of "recognition
 * completed" and "send clicked" happens second does the sending. Sending converts the cached
 * recording to an AMR file off the main thread and then hands its path, length and text to the
 * registered listener. init must succeed before listening starts; close releases the dialog,
 * timer, session and listener.
 */
package com.lorvonix.lib.im;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.lorvonix.lib.commonbusiness.ymmbase.ui.widget.ToastCompat;
import com.lorvonix.lib.commonbusiness.ymmbase.util.ToastUtil;
import com.lorvonix.lib.commonbusiness.ymmbase.util.YmmLogger;
import com.lorvonix.lib.componentcore.ApiManager;
import com.lorvonix.lib.im.base.util.ContextUtil;
import com.lorvonix.lib.im.ui.easeui.R;
import com.lorvonix.lib.im.util.IMChatRowVoicePlayClickListener;
import com.lorvonix.lib.im.util.IMCommonUtils;
import com.lorvonix.lib.im.util.IMFileUtil;
import com.lorvonix.lib.permission.MbPermission;
import com.lorvonix.lib.permission.RequestResult;
import com.lorvonix.lib.schedulers.impl.MBSchedulers;
import com.lorvonix.lib.util.FileUtils;
import com.lorvonix.lib.voice.api.IVoiceCallBack;
import com.lorvonix.lib.voice.api.IVoiceConvertService;
import com.lorvonix.lib.voice.api.IVoiceSession;
import com.lorvonix.lib.voice.api.VoiceParaBuilder;
import com.lorvonix.lib.voice.widget.BubbleDialogWithTail;
import com.lorvonix.lib.voice.widget.IMVoiceToTextView;
import com.lorvonix.lib.voice.widget.VoiceToTextDialog;
import com.lorvonix.lib.voice.widget.happyBubble.Util;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

public final class VoiceToTextManager {
    private static final String TAG = "VoiceToTextManager";

    private static final long SHOW_COUNT_DOWN_TIME = 11000L; //剩余时间小于此值时开始显示倒计时

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile VoiceToTextManager INSTANCE;

    private ToastCompat toastCompat;

    /**
     * Null until init succeeds and again after close; every listening call checks it first.
     */
    private IVoiceSession session;

    /**
     * Receives the finished voice file and text, and is told whenever the dialog is dismissed.
     */
    private IMVoiceToTextView.ClickListener mSendListener;

    private Dialog mDialog;

    /**
     * Built lazily once and reused for every session; it is started only when the engine reports
     * START_LISTEN.
     */
    private CountDownTimer mCdt;

    private IMVoiceToTextView mVoiceToTextView;
    private String mTempRecordPath; //语音识别引擎会将音频数据缓存在这个文件中
    private File mVoiceFile; //amr文件地址
    /**
     * True once the user has clicked send or the engine has completed on its own; whichever event
     * comes later sends the message.
     */
    private boolean shouldSend;
    /**
     * Set by cancel, so a later completion deletes the cached audio instead of sending it.
     */
    private boolean shouldDiscard;
    /**
     * Reset to null at each start, so the empty and listening hints appear until the engine
     * delivers text.
     */
    private String mCompleteText = "";
    /**
     * Spoken seconds, derived from the timer's remaining time and passed to the send listener.
     */
    private int voiceLength;
    private static final String EXTENSION = ".amr";

    /**
     * When false, showTip drops tips marked debug-only.
     */
    private boolean debug = false;

    public static VoiceToTextManager getInstance() {
        if (INSTANCE == null) {
            synchronized (VoiceToTextManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new VoiceToTextManager();
                }
            }
        }
        return INSTANCE;
    }

    private VoiceToTextManager() {

    }

    /**
     * Same as init, but run on a background scheduler and without a result, for callers that don't
     * want to block.
     */
    public void initAsync(Context context){
        MBSchedulers.background().schedule(() -> {
            init(context);
        });
    }

    /**
     * Idempotent: returns true at once if a session already exists. It picks the temp audio path,
     * then asks the voice service for a session and returns false if none is created, which makes
     * showVoiceToTextDialogInner abort.
     */
    public synchronized boolean init(Context context) {
        if (session != null) {
            return true;
        }
        // If getExternalFilesDir returns null, the chained getAbsolutePath throws, and the catch
        // falls back to the internal files directory.
        try {
            mTempRecordPath = ContextUtil.get().getExternalFilesDir(null).getAbsolutePath() + "/msc/iat_temp.pcm";
        } catch (Exception e) {
            mTempRecordPath = ContextUtil.get().getFilesDir().getAbsolutePath() + "/msc/iat_temp.pcm";
        }
        session = ApiManager.getImpl(IVoiceConvertService.class).createVoiceSession(ContextUtil.get());
        if (session == null) {
            return false;
        }
        Log.d(TAG,"voice to text sdk environment init ~");
        return true;
    }

    /**
     * Stops the timer before the dialog and session go away so no tick touches a dropped view;
     * after this, showing the dialog again re-runs init.
     */
    public synchronized void close() {
        stopCountDown();
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
        mVoiceToTextView = null;
        if (session != null) {
            session.release();
            session = null;
        }
        mSendListener = null;
        Log.i(TAG,"voice to text sdk environment closed!");
    }

    /**
     * 点击语音转文字框发送按键的回调
     */
    public void setSendListener(IMVoiceToTextView.ClickListener l) {
        this.mSendListener = l;
    }

    /**
     * Entry point: nothing happens unless RECORD_AUDIO is granted. The rationale text is the host
     * app name followed by the localized reason.
     */
    public synchronized void showVoiceToTextDialog(Context context, View anchor, int xOffset, int yOffset) {
        String rationale = context.getString(R.string.rationale_permission_voice_record);
        MbPermission.with(context)
                .rationale(TextUtils.concat(
                        ClientUtil.getHostAppName(),
                        rationale
                ).toString())
                .request(new RequestResult() {
                    @Override
                    public void onGranted(List<String> granted) {
                        showVoiceToTextDialogInner(context, anchor, xOffset, yOffset);
                    }

                    @Override
                    public void onDenied(List<String> denied, List<String> shouldRationale) {
                    }
                }, Manifest.permission.RECORD_AUDIO);

    }

    /**
     * Runs the checks in order: lazy init, storage present, no dialog already showing. Only then
     * does it stop any chat voice playback, build the dialog and start listening.
     */
    private synchronized void showVoiceToTextDialogInner(Context context, View anchor, int xOffset, int yOffset) {
        if (session == null) {
            if (!init(context)) {
                return;
            }
        }

        if (!IMCommonUtils.isSdcardExist()) {
            ToastUtil.showToast(context, R.string.Send_voice_need_sdcard_support);
            return;
        }

        // Prevents a second dialog and a second concurrent listening session.
        if (mDialog != null && mDialog.isShowing()) {
            return;
        }

        // Stops a playing voice message so its playback doesn't sound alongside the recording.
        if (IMChatRowVoicePlayClickListener.isPlaying && IMChatRowVoicePlayClickListener.currentPlayListener != null) {
            IMChatRowVoicePlayClickListener.currentPlayListener.stopPlayVoice();
        }

        mVoiceToTextView = new IMVoiceToTextView(context);
        // After three seconds the listening hint appears, but only if no text has been recognized
        // by then.
        mVoiceToTextView.postDelayed(new Runnable() {
            @Override
            public void run() {
                showListeningHint();
            }
        }, 3 * DateUtils.SECOND_IN_MILLIS);
        // Without an anchor a standalone transparent dialog is built; with one, a bubble pointing
        // at the anchor uses the given offsets and makes the view's own background transparent.
        if (anchor == null) {
            mDialog = new VoiceToTextDialog.Builder(context)
                    .cancelTouchout(false)
                    .view(mVoiceToTextView)
                    .height(LinearLayout.LayoutParams.WRAP_CONTENT)
                    .width(LinearLayout.LayoutParams.WRAP_CONTENT)
                    .style(R.style.TransparentDialog)
                    .build();
        } else {
            mVoiceToTextView.setBgColor(Color.TRANSPARENT);
            mDialog = new BubbleDialogWithTail(context, mVoiceToTextView, anchor, xOffset, yOffset);
        }

        // Not cancelable, so only the view's cancel and send buttons close it, and the flag logic
        // always runs.
        mDialog.setCancelable(false);

        Window window = mDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.dimAmount = 0f;//设置背景透明度为0
        }

        mVoiceToTextView.setSendResultListener(new IMVoiceToTextView.SendResultListener() {
            @Override
            public void onCanceled() {
                cancelListening();
                stopCountDown();
                // Cancel first stops the engine with shouldDiscard set, so the COMPLETED branch
                // deletes the temp file instead of sending.
                dismissSafely(mDialog);
                YmmLogger.commonLog()
                        .elementId("cancel")
                        .page("voicebox")
                        .tap()
                        .enqueue();
            }

            @Override
            public void onSendClicked() {
                // Discarded sessions only get a tip; if the engine already completed (shouldSend
                // true), send immediately; otherwise mark shouldSend and stop listening so the
                // COMPLETED callback sends.
                if (shouldDiscard) {
                    showTip("\u60a8\u597d\u50cf\u6ca1\u6709\u8bf4\u8bdd\u54e6", false);
                } else if (shouldSend) {
                    callSendVoiceMessage();
                } else {
                    shouldSend = true;
                    stopListening();
                }
                stopCountDown();
                dismissSafely(mDialog);
                YmmLogger.commonLog()
                        .elementId("send")
                        .page("voicebox")
                        .tap()
                        .enqueue();
            }
        });

        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                YmmLogger.commonLog()
                        .elementId("pageview")
                        .page("voicebox")
                        .view()
                        .enqueue();
            }
        });

        // A failing show is only logged; listening still starts below.
        try {
            mDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Listening begins only after the dialog and its listeners are wired, so callbacks find
        // mVoiceToTextView set.
        startListening();
    }

    //开始语音转文字
    private void startListening() {
        if (session != null) {
            initCtdIfNeed();
            mCompleteText = null;
            // Each recording gets a new AMR path made of the user id and the current time; the
            // engine itself records to mTempRecordPath.
            String audioFilename = getVoiceFileName(IMManager.INSTANCE.getCurrentUserId());
            String audioFilepath = IMFileUtil.INSTANCE.getVoicePath() + "/" + audioFilename;
            mVoiceFile = new File(audioFilepath);
            // The engine is asked for 8 kHz sampling and to cache raw audio in the temp file that
            // callSendVoiceMessage later converts.
            VoiceParaBuilder builder = new VoiceParaBuilder()
                    .setSampleRate(VoiceParaBuilder.SampleRate.RATE_8K)
                    .setTemVoicePath(new File(mTempRecordPath));

            session.startListening(ContextUtil.get(), builder, new IVoiceCallBack() {
                @Override
                public void onUpdate(String text) {
                    mCompleteText = text;
                    if (mVoiceToTextView != null) {
                        mVoiceToTextView.updateIatResult(mCompleteText, false);
                    }
                }

                @Override
                public void onStatusChange(StatusCode code, String text) {
                    if (code == StatusCode.START_LISTEN) {
                        // The countdown starts when the engine actually begins listening, not when
                        // the dialog opens.
                        mCdt.start();
                        if (mVoiceToTextView != null) {
                            mVoiceToTextView.startRecordAnimation();
                        }

                    } else if (code == StatusCode.END_LISTEN) {
                        if (mVoiceToTextView != null) {
                            mVoiceToTextView.stopRecordAnimation();
                        }

                    } else if (code == StatusCode.COMPLETED) {
                        mCompleteText = text;
                        if (mVoiceToTextView != null) {
                            mVoiceToTextView.updateIatResult(mCompleteText, false);
                        }
                        // Completion sends only if send was already clicked; a discarded session
                        // just removes the cache; otherwise shouldSend is set so a later send
                        // click sends directly.
                        if (shouldSend) {
                            callSendVoiceMessage();
                        } else if (shouldDiscard) {
                            //step1: 直接清除缓冲文件
                            FileUtils.deleteFile(mTempRecordPath);
                        } else {
                            shouldSend = true;
                            //未点击按钮时，停止语音识别(内部检测)
                        }
                    } else if (code == StatusCode.ERROR) {
                        if (mVoiceToTextView != null) {
                            mVoiceToTextView.stopRecordAnimation();
                        }
                        // On error the "no speech recognized" hint replaces the view text only if
                        // nothing was recognized before.
                        showEmptyHintIfNeed();
                    } else if (code == StatusCode.VOICE_DETECTED) {
                        showListeningHint();
                    }
                }
            });

            // Both flags are cleared for every new session, so state from the previous dialog
            // cannot trigger a send or a discard.
            shouldSend = false;
            shouldDiscard = false;
        }
    }

    private void stopListening() {
        if (session != null) {
            session.stopListening();
        }
    }

    /**
     * The flag is set before cancelling so any completion that follows sees it.
     */
    private void cancelListening() {
        shouldDiscard = true;
        if (session != null) {
            session.cancelListening();
        }
    }

    private void stopCountDown() {
        if (mCdt != null) {
            mCdt.cancel();
        }
    }

    private void initCtdIfNeed() {
        if (mCdt == null) {
            // Counts down 60 seconds in one-second ticks; the timer never stops recognition
            // itself, it only updates hints and voiceLength.
            mCdt = new CountDownTimer(60 * DateUtils.SECOND_IN_MILLIS, DateUtils.SECOND_IN_MILLIS) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division truncates: at 45,500 ms left, second is 45 and voiceLength
                    // becomes 15.
                    int second = (int) (millisUntilFinished / DateUtils.SECOND_IN_MILLIS);
                    voiceLength = 60 - second;//当前说话时长
                    // The countdown hint appears only in the last stretch: at 10,999 ms left
                    // second is 10, so the view shows 10; at 11,000 ms or more nothing is shown.
                    if (millisUntilFinished < SHOW_COUNT_DOWN_TIME) {
                        if (mVoiceToTextView != null) {
                            mVoiceToTextView.updateCountDownHint(second);
                        }
                    }
                }

                @Override
                public void onFinish() {
                    //大约说话60秒后，进行时长提示
                    if (mVoiceToTextView != null) {
                        mVoiceToTextView.updateCountDownHint(0);
                    }
                }
            };
        }
    }

    /**
     * 组装消息，并回调外部代码来发送消息
     */
    private void callSendVoiceMessage() {
        // Converts on an IO thread and delivers on the main thread, so the listener is called on
        // the UI thread. Conversion errors go to the error consumer and are only logged.
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(final ObservableEmitter<Integer> emitter) throws Exception {
                //step1: 将缓冲音频转存为amr
                ApiManager.getImpl(IVoiceConvertService.class).wavToAmr(mTempRecordPath, mVoiceFile.getAbsolutePath());
                emitter.onNext(0);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer i) throws Exception {
                        // The listener is called only when a file was produced and someone is
                        // still registered; close sets the listener to null, so late results are
                        // dropped.
                        if (mVoiceFile != null && mVoiceFile.exists() && mSendListener != null) {
                            //step2: 将amr文件封装为message并回调给外部，让外部调用发送接口
                            mSendListener.onSendBtnClicked(mVoiceFile.getAbsolutePath(), voiceLength, mCompleteText);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e(TAG, "voice convert failed", throwable);
                    }
                });
    }

    /**
     * The listener is told the dialog was dismissed even if the dialog was not showing.
     */
    private void dismissSafely(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (mSendListener != null) {
            mSendListener.onDialogDismissed();
        }
    }

    private void showTip(String tip, boolean onlyAtDebug) {
        // Debug-only tips are skipped unless debug is on; empty text or a missing app context also
        // shows nothing.
        if (onlyAtDebug && !debug) {
            return;
        }
        if (ContextUtil.get() == null || TextUtils.isEmpty(tip)) {
            return;
        }
        // One toast is created lazily and reused, 28 dp above the bottom, so repeated tips replace
        // each other's text.
        if (toastCompat == null) {
            toastCompat = ToastUtil.newToast(ContextUtil.get());
            toastCompat.setDuration(0);
            toastCompat.setGravity(Gravity.BOTTOM, 0, Util.dpToPx(ContextUtil.get(), 28));
        }
        toastCompat.setText(tip);
        toastCompat.show();
    }

    private String getVoiceFileName(String uid) {
        Time t = new Time();
        t.setToNow();
        // Keeps the first 15 characters of Time's compact date-time string, which gives a
        // per-second timestamp for the file name.
        String time = t.toString().substring(0, 15);
        StringBuffer sb = new StringBuffer();
        sb.append(uid);
        sb.append(time);
        sb.append(EXTENSION);
        return sb.toString();
    }

    /**
     * 没有识别到语音
     */
    private void showEmptyHintIfNeed() {
        // Writes the hint (flagged with true, unlike real results) only when no text has arrived,
        // so a recognized result is never overwritten.
        if (TextUtils.isEmpty(mCompleteText)) {
            if (mVoiceToTextView != null) {
                mVoiceToTextView.updateIatResult("\u672a\u8bc6\u522b\u5230\u8bed\u97f3", true);
            }
        }
    }

    /**
     * 正在听
     */
    private void showListeningHint() {
        // Shared by the three-second delay and VOICE_DETECTED; it too leaves recognized text in
        // place.
        if (TextUtils.isEmpty(mCompleteText)) {
            if (mVoiceToTextView != null) {
                mVoiceToTextView.updateIatResult("\u6b63\u5728\u503e\u542c...", true);
            }
        }
    }

}
