/*
 * Builds the input row from its layout and sends the four button taps and the text changes to
 * helper listeners, each given this panel. msgHandler stays null until setupPrimaryInputPanel
 * runs, and until then sends and the voice switch skip the handler call. The row keeps a text or
 * voice mode; toggleInputType flips it, and forceInput returns to text mode before filling the
 * box. Outward events go to the function-click and edit-change listeners, either of which may be
 * unset.
 */
package com.lorvonix.lib.im.ui.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lorvonix.lib.im.ui.chat.helper.MessageComponentHandler;
import com.lorvonix.lib.im.ui.chat.inputpanel.MenuDataSource;
import com.lorvonix.lib.im.ui.chat.inputpanel.MessageMenuItem;
import com.lorvonix.lib.im.ui.chat.util.VoicePressingView;
import com.lorvonix.lib.im.ui.easeui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The input row: text box or press-to-talk, the phrase and function buttons, and send. Its main
 * menu says which entries the row offers (19 voice switch, 20 text, 17 phrases, 18 functions).
 */
public class ChatInputPrimaryPanel extends LinearLayout {

    public enum InputType {
        TYPE_TEXT, TYPE_VOICE
    }

    public enum ExtensionType {
        TYPE_COMMON_WORD, TYPE_FUNCTION
    }

    public interface FunctionClickListener {
        void onSwitchInput(InputType type);

        void onExtensionClick(ExtensionType type);
    }

    public interface EditChangeListener {
        void onEditChanged(String content);
    }

    private FunctionClickListener functionClickListener;
    private EditChangeListener editChangeListener;
    private MessageComponentHandler msgHandler;
    /**
     * toggleInputType is the only method that changes this.
     */
    private InputType inputType = InputType.TYPE_TEXT;

    private final EditText editText;
    private final VoicePressingView voiceView;

    public ChatInputPrimaryPanel(Context context) {
        this(context, null);
    }

    public ChatInputPrimaryPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.layout_chat_input_primary, this);
        editText = findViewById(R.id.etInput);
        voiceView = findViewById(R.id.btnPressToSpeak);
        // One listener instance serves all four buttons.
        ChatInputPrimaryPanelClickListener clickListener = new ChatInputPrimaryPanelClickListener(this);
        findViewById(R.id.btnSwitchInputMode).setOnClickListener(clickListener);
        findViewById(R.id.btnCommonWords).setOnClickListener(clickListener);
        findViewById(R.id.btnFunctions).setOnClickListener(clickListener);
        findViewById(R.id.btnSend).setOnClickListener(clickListener);
        // Attached once here, so text changes are watched from construction on, before any setup
        // call.
        editText.addTextChangedListener(new ChatInputPrimaryPanelTextWatcher(this));
    }

    public FunctionClickListener getFunctionClickListener() {
        return functionClickListener;
    }

    public void setFunctionClickListener(FunctionClickListener functionClickListener) {
        this.functionClickListener = functionClickListener;
    }

    public EditChangeListener getEditChangeListener() {
        return editChangeListener;
    }

    public void setEditChangeListener(EditChangeListener editChangeListener) {
        this.editChangeListener = editChangeListener;
    }

    /**
     * Shows the buttons whose entries the menu holds and hands the handler to the entries.
     */
    public void setupPrimaryInputPanel(MenuDataSource dataSource, MessageComponentHandler handler, String pageName) {
        msgHandler = handler;
        voiceView.setMessageHandler(handler);
        voiceView.setPageName(pageName);
        // The button visibility below is decided inside the callback, so the buttons keep their
        // layout defaults until the menu arrives.
        dataSource.load(menu -> {
            List<Integer> ids = new ArrayList<>();
            // A null menu or null list leaves ids empty, which hides all three buttons below.
            if (menu != null && menu.getMenuItems() != null) {
                for (MessageMenuItem item : menu.getMenuItems()) {
                    ids.add(item.getId());
                }
            }
            // Only ids 19, 17 and 18 are checked here; this method does not set the send button's
            // visibility.
            showIf(R.id.btnSwitchInputMode, ids.contains(19));
            showIf(R.id.btnCommonWords, ids.contains(17));
            // The box is tested once, at load time. For example, with id 18 present and "hi"
            // already typed, the function button stays hidden.
            showIf(R.id.btnFunctions, ids.contains(18) && editText.getText().toString().trim().isEmpty());
        });
    }

    private void showIf(int id, boolean show) {
        findViewById(id).setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Switches between the text box and press-to-talk; going to voice runs entry 19.
     */
    public void toggleInputType() {
        // Each call flips the mode. TEXT becomes VOICE, and VOICE becomes TEXT.
        inputType = inputType == InputType.TYPE_TEXT ? InputType.TYPE_VOICE : InputType.TYPE_TEXT;
        boolean voice = inputType == InputType.TYPE_VOICE;
        // The switch shows the mode it leads to: keyboard while in voice mode.
        findViewById(R.id.btnSwitchInputMode).setActivated(voice);
        voiceView.setVisibility(voice ? VISIBLE : GONE);
        editText.setVisibility(voice ? GONE : VISIBLE);
        if (voice) {
            // Focus leaves the text box before press-to-talk takes over.
            editText.clearFocus();
            if (msgHandler != null) {
                // Entry 19 runs only on the way into voice mode, never on the way back.
                msgHandler.handleComponentClick(19);
            }
        } else {
            // Only takes focus; the keyboard is not asked for here.
            editText.requestFocus();
        }
        if (functionClickListener != null) {
            // The listener is told after the views have already changed.
            functionClickListener.onSwitchInput(inputType);
        }
    }

    /**
     * Sends the typed text through entry 20 and empties the box; blank text is not sent.
     */
    public void sendText() {
        String content = editText.getText().toString();
        // Whitespace-only text returns early and leaves the box untouched. Other text is sent as
        // typed, so "  hi " goes with its spaces.
        if (content.trim().isEmpty()) {
            return;
        }
        if (msgHandler != null) {
            msgHandler.handleTextMessage(content);
        }
        // The box is cleared whether or not a handler is set.
        editText.setText("");
    }

    /**
     * Puts the text into the box, in text mode, with the cursor at its end.
     */
    public void forceInput(String content) {
        if (inputType == InputType.TYPE_VOICE) {
            // Leaving voice mode this way also notifies the function-click listener with
            // TYPE_TEXT.
            toggleInputType();
        }
        editText.setText(content);
        editText.setSelection(editText.getText().length());
        editText.requestFocus();
    }

    public void clearInputFocus() {
        editText.clearFocus();
    }
}
