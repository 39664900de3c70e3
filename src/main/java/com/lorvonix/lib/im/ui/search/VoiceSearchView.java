/*
 * A press-and-hold voice search control. A long press checks the record-audio permission and, once
 * it is granted, starts a pressing animation and a speech session. Lifting or cancelling the touch
 * stops both. Recognized text goes to a VoiceInputListener as it arrives. The speech session is
 * created once, on a background scheduler, when the view is built. Until it exists, startAnimation
 * and startListening return early, so a long press in that window changes nothing on screen and
 * starts no recording.
 */
package com.lorvonix.lib.im.ui.search;

import android.Manifest;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvonix.lib.commonbusiness.ymmbase.util.ToastUtil;
import com.lorvonix.lib.commonbusiness.ymmbase.util.YmmLogger;
import com.lorvonix.lib.componentcore.ApiManager;
import com.lorvonix.lib.im.base.util.ContextUtil;
import com.lorvonix.lib.im.ui.easeui.R;
import com.lorvonix.lib.permission.Action;
import com.lorvonix.lib.permission.PermissionChecker;
import com.lorvonix.lib.schedulers.impl.MBSchedulers;
import com.lorvonix.lib.voice.api.IVoiceCallBack;
import com.lorvonix.lib.voice.api.IVoiceConvertService;
import com.lorvonix.lib.voice.api.IVoiceSession;
import com.lorvonix.lib.voice.api.VoiceParaBuilder;

import java.util.List;

public class VoiceSearchView extends LinearLayout {
    private static final String TAG = VoiceSearchView.class.getSimpleName();

    private VoiceInputListener voiceInputListener;
    /**
     * True from startAnimation until stopAnimation, so it covers only the time the pressing
     * animation is shown, not the whole long press.
     */
    private boolean isPressing;
    private TextView tvHint;
    private ImageView ivNormal;
    private ImageView ivPressing;
    /**
     * Set once by initVoice on the background scheduler and null until then; every use of it
     * checks for null first.
     */
    private IVoiceSession session;
    /**
     * Holds the latest text from the session, replaced on each update. It is reset at each start
     * so that endListening never reports text from an earlier press.
     */
    private String voiceResult;
    /**
     * Kept so that stopAnimation can stop the drawable started by startAnimation; it stays null
     * until the first start.
     */
    private AnimationDrawable animationDrawable;

    /**
     * All three constructors run init, so inflation, listeners and session creation happen however
     * the view is built.
     */
    public VoiceSearchView(Context context) {
        super(context);
        init(context);
    }

    public VoiceSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VoiceSearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setVoiceInputListener(VoiceInputListener voiceInputListener) {
        this.voiceInputListener = voiceInputListener;
    }

    public boolean isPressing() {
        return isPressing;
    }

    private void init(final Context context) {
        // The layout is inflated without a parent and then added, so its root sits as the single
        // child inside this LinearLayout.
        View rootView = inflate(context, R.layout.press_to_search_container_layout, null);
        addView(rootView);
        ivNormal = rootView.findViewById(R.id.normal_voice_icon);
        ivPressing = rootView.findViewById(R.id.pressing_voice_icon);
        tvHint = rootView.findViewById(R.id.tv_hint);

        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                YmmLogger.commonLog()
                        .page("voice_search")
                        .elementId("enter_chat")
                        .tap()
                        .enqueue();

                // Recording starts only when the permission is already granted. Otherwise the
                // system request is shown, and the user has to long-press again after granting,
                // because onGranted does nothing.
                if (PermissionChecker.checkWithOutRequest(context, new String[]{Manifest.permission.RECORD_AUDIO})) {
                    if (voiceInputListener != null) {
                        voiceInputListener.onStartListening();
                    }
                    startAnimation();
                    startListening();
                } else {
                    PermissionChecker.checkWithRequest(context, new Action() {
                        @Override
                        public void onGranted(List<String> permissions) {

                        }

                        @Override
                        public void onDenied(List<String> permissions) {
                            try {
                                // Any exception from showing the toast is swallowed, so a failed
                                // toast cannot crash the permission callback.
                                ToastUtil.showToast(context, "请先开启录音权限");
                            } catch (Exception ignored) {

                            }
                        }
                    }, new String[]{Manifest.permission.RECORD_AUDIO});
                }
                return false;
            }
        });


        // Returning false lets the view's own touch handling still run, which is what detects the
        // long press in the first place.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                // This runs on every release or cancel, even when nothing was started, so
                // stopAnimation and stopListening must cope with idle state.
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    stopAnimation();
                    stopListening();
                }
                return false;
            }
        });

        // Create the voice session off the main thread
        MBSchedulers.background().schedule(new com.lorvonix.lib.schedulers.impl.Action() {
            @Override
            public void action() {
                initVoice();
            }
        });
    }

    private void initVoice() {
        if (session != null) {
            return;
        }
        // The session is built with the context from ContextUtil rather than the view's context.
        IVoiceConvertService service = ApiManager.getImpl(IVoiceConvertService.class);
        session = service.createVoiceSession(ContextUtil.get());
    }

    private void startListening() {
        if (session == null) {
            return;
        }
        // Speech is captured at an 8 kHz sample rate, with punctuation set to 0.
        VoiceParaBuilder voiceParaBuilder =
                new VoiceParaBuilder()
                        .setSampleRate(VoiceParaBuilder.SampleRate.RATE_8K)
                        .setWithPunctuation(0);

        voiceResult = null;
        session.startListening(ContextUtil.get(), voiceParaBuilder, new IVoiceCallBack() {
            @Override
            public void onUpdate(String text) {
                voiceResult = text;
                if (voiceInputListener != null) {
                    voiceInputListener.onVoiceInputUpdate(voiceResult);
                }
            }

            @Override
            public void onStatusChange(StatusCode status, String msg) {
                // Only COMPLETED and ERROR end a round; other statuses are ignored. On ERROR,
                // endListening still receives the last partial text, which may be null if no
                // update arrived.
                if (status == StatusCode.COMPLETED || status == StatusCode.ERROR) {
                    stopAnimation();
                    if (voiceInputListener != null) {
                        voiceInputListener.endListening(voiceResult);
                    }
                }
            }
        });
    }

    private void stopListening() {
        if (session != null) {
            session.stopListening();
        }
    }

    private void startAnimation() {
        if (session == null) {
            return;
        }
        // Both the touch release and the session's COMPLETED or ERROR call stopAnimation, so it
        // can run twice per press. Each call only restores the same idle state.
        isPressing = true;
        tvHint.setVisibility(INVISIBLE);
        ivNormal.setVisibility(INVISIBLE);
        ivPressing.setVisibility(VISIBLE);
        // The cast expects the pressing icon's drawable to be an AnimationDrawable; any other
        // drawable throws here.
        animationDrawable = (AnimationDrawable) ivPressing.getDrawable();
        animationDrawable.start();
    }

    private void stopAnimation() {
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
        isPressing = false;
        tvHint.setVisibility(VISIBLE);
        ivNormal.setVisibility(VISIBLE);
        ivPressing.setVisibility(INVISIBLE);
    }

    /**
     * For one round, calls arrive in this order: onStartListening, then zero or more
     * onVoiceInputUpdate, then endListening once the session reports COMPLETED or ERROR.
     */
    public interface VoiceInputListener {

        void onVoiceInputUpdate(String text);

        void onStartListening();

        void endListening(String text);
    }

}
