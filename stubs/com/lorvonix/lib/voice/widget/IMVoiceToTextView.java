// Stand-in for the host's voice-to-text panel: shows the recognised text, a hint or count-down, and
// cancel and send buttons.
package com.lorvonix.lib.voice.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class IMVoiceToTextView extends LinearLayout {

    public interface ClickListener {
        void onSendBtnClicked(String filePath, int duration, String voiceContent);

        void onDialogDismissed();
    }

    public interface SendResultListener {
        void onCanceled();

        void onSendClicked();
    }

    private final TextView resultView;
    private final TextView hintView;
    private final Button cancelButton;
    private final Button sendButton;
    private SendResultListener sendResultListener;

    public IMVoiceToTextView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        resultView = new TextView(context);
        hintView = new TextView(context);
        cancelButton = new Button(context);
        cancelButton.setText(android.R.string.cancel);
        sendButton = new Button(context);
        sendButton.setText(android.R.string.ok);
        addView(resultView);
        addView(hintView);
        LinearLayout buttons = new LinearLayout(context);
        buttons.addView(cancelButton);
        buttons.addView(sendButton);
        addView(buttons);
        cancelButton.setOnClickListener(v -> {
            if (sendResultListener != null) {
                sendResultListener.onCanceled();
            }
        });
        sendButton.setOnClickListener(v -> {
            if (sendResultListener != null) {
                sendResultListener.onSendClicked();
            }
        });
    }

    public void setSendResultListener(SendResultListener listener) {
        sendResultListener = listener;
    }

    public void setBgColor(int color) {
        setBackgroundColor(color);
    }

    /** isHint: the text is a hint (grey), not recognised speech. */
    public void updateIatResult(String text, boolean isHint) {
        resultView.setText(text);
        resultView.setTextColor(isHint ? Color.GRAY : Color.BLACK);
    }

    public void updateCountDownHint(int secondsLeft) {
        hintView.setText(String.valueOf(secondsLeft));
    }

    public void startRecordAnimation() {
        setActivated(true);
    }

    public void stopRecordAnimation() {
        setActivated(false);
    }
}
