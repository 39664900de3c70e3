/*
 * Runs a conversation search screen in which each text change in the search field posts a search
 * message to a dedicated background HandlerThread. On that thread doSearch queries SessionDao,
 * then hands the matches to the UI thread, which rebuilds the SearchResultUser items, shows them
 * through the result view and logs a search event. Voice input writes recognised text into the
 * same field, and isVoiceSearch is sent as the message's arg1 so the log can tell voice searches
 * from typed ones. A keyboard listener places the voice button above the keyboard while the field
 * is empty, and onDestroy clears pending searches and stops the thread.
 */
package com.lorvonix.lib.im.ui;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.lorvonix.lib.commonbusiness.ymmbase.YmmCompatActivity;
import com.lorvonix.lib.commonbusiness.ymmbase.util.YmmLogger;
import com.lorvonix.lib.im.base.service.FrameworkService;
import com.lorvonix.lib.im.db.dao.SessionDao;
import com.lorvonix.lib.im.ui.easeui.R;
import com.lorvonix.lib.im.ui.easeui.model.UnReadMsg;
import com.lorvonix.lib.im.ui.search.ISearchResultView;
import com.lorvonix.lib.im.ui.search.SearchResultUser;
import com.lorvonix.lib.im.ui.search.SearchResultViewImp;
import com.lorvonix.lib.im.ui.search.VoiceSearchView;
import com.lorvonix.lib.im.util.IMPopMenuUtil;
import com.lorvonix.lib.im.util.KeyboardUtil;
import com.lorvonix.lib.im.util.SystemTool;
import com.lorvonix.lib.im.util.UIUtil;
import com.lorvonix.lib.tracker.service.pub.ICustomPVTrack;
import com.lorvonix.lib.tracker.service.tracker.model.TrackerModuleInfo;
import com.lorvonix.lib.voice.widget.happyBubble.Util;

import java.util.List;
import java.util.Map;

/**
 * Acts as its own text watcher, click listener and voice-input listener, so every input path ends
 * in onTextChanged, which is the only place that starts a search.
 */
public class ConversationSearchActivity extends YmmCompatActivity implements TextWatcher, View.OnClickListener, VoiceSearchView.VoiceInputListener, ICustomPVTrack {

    private static final String TAG = "ConversationSearch";
    private EditText searchText;
    private TextView tvCancel;
    private ImageView ivClear;
    private ISearchResultView searchResultView;
    private FrameLayout resultContainer;

    private SessionDao sessionDao;

    private SearchResultUser searchResultUser;
    /**
     * Created and started in initData, and quit in onDestroy; searchHandler runs all handleMessage
     * calls, and so all doSearch calls, on this thread one at a time.
     */
    private HandlerThread searchHandlerThread;
    private Handler searchHandler;
    private static final int MSG_SEARCH = 0x01;

    private VoiceSearchView voiceSearchView;
    private boolean isKeyboardShowing;
    /**
     * Set to 1 from onStartListening until endListening, and 0 otherwise; onTextChanged copies it
     * into arg1 of each search message.
     */
    private int isVoiceSearch = 0;
    /**
     * Written and read only on the search thread, in handleMessage and then in doSearch.
     */
    private int searchTypeOfQuery = 0;
    private KeyboardUtil keyboardUtil;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppMethodBeat.i(259093);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initViews();
        initData();
        AppMethodBeat.o(259093);
    }

    /**
     * Must run after initViews, since the field already has its text listener by then;
     * onTextChanged checks searchHandler for null to cover text changes that arrive before the
     * handler exists.
     */
    private void initData(){
        AppMethodBeat.i(259094);
        sessionDao = new SessionDao();
        searchResultUser = new SearchResultUser();
        searchHandlerThread = new HandlerThread("conversation_search_thread");
        searchHandlerThread.start();
        searchHandler = new Handler(searchHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                AppMethodBeat.i(259088);
                if (msg.what == MSG_SEARCH) {
                    // The type is stored before doSearch runs, and doSearch copies it into a final
                    // local, so the logged value stays tied to the query that produced it.
                    searchTypeOfQuery = msg.arg1;
                    doSearch((String) msg.obj);
                }
                AppMethodBeat.o(259088);
            }
        };
        AppMethodBeat.o(259094);
    }

    private void initViews(){
        AppMethodBeat.i(259095);
        searchResultView = new SearchResultViewImp(this);
        searchText = findViewById(R.id.tv_search);
        tvCancel = findViewById(R.id.cancel_search);
        resultContainer = findViewById(R.id.search_result_container);
        ivClear = findViewById(R.id.clear_search);
        voiceSearchView = findViewById(R.id.icon_voice_search);

        tvCancel.setOnClickListener(this);
        ivClear.setOnClickListener(this);
        searchText.addTextChangedListener(this);
        voiceSearchView.setVoiceInputListener(this);

        resultContainer.addView(searchResultView.getView());

        // The show callback fires with the keyboard height, which positions the voice button; the
        // hide callback hides the button and clears isKeyboardShowing, which reset reads.
        keyboardUtil = new KeyboardUtil(this);
        keyboardUtil.setOnKeyboardChangeListener(new KeyboardUtil.KeyboardChangeListener() {
            @Override
            public void onKeyboardShow(int keyboardHeight) {
                AppMethodBeat.i(259089);
                isKeyboardShowing = true;
                showVoiceSearchViewIfNeeded(keyboardHeight);
                AppMethodBeat.o(259089);
            }

            @Override
            public void onKeyboardHide() {
                AppMethodBeat.i(259090);
                isKeyboardShowing = false;
                UIUtil.changeVisibility(View.INVISIBLE, voiceSearchView);
                AppMethodBeat.o(259090);
            }
        });

        // For example, on a 1080px-wide screen at density 3, 180dp is 540px, so the field is at
        // least 540px wide.
        searchText.setMinWidth(IMPopMenuUtil.getScreenWidth(this) - Util.dpToPx(this,180));
        // Focus and the soft keyboard are requested 300 ms after layout setup, not at once.
        searchText.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppMethodBeat.i(259091);
                searchText.requestFocus();
                SystemTool.showKeyboard(ConversationSearchActivity.this);
                AppMethodBeat.o(259091);
            }
        },300);
        AppMethodBeat.o(259095);
    }

    @Override
    public void onStop() {
        AppMethodBeat.i(259096);
        super.onStop();
        UIUtil.changeVisibility(View.INVISIBLE, voiceSearchView);
        AppMethodBeat.o(259096);
    }

    @Override
    public void onDestroy() {
        AppMethodBeat.i(259097);
        super.onDestroy();
        // Removing queued messages stops any search that has not yet started, though one that is
        // already running still finishes and posts to the UI thread.
        if (searchHandler != null) {
            searchHandler.removeMessages(MSG_SEARCH);
        }
        if (searchHandlerThread != null) {
            // On API 18 and above quitSafely lets messages that are already due finish, whereas
            // quit on older versions drops every pending message.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                searchHandlerThread.quitSafely();
            } else {
                searchHandlerThread.quit();
            }
        }
        AppMethodBeat.o(259097);
    }

    @Override
    public void onClick(View v) {
        AppMethodBeat.i(259098);
        if (v.getId() == R.id.cancel_search) {
            finish();
        } else if (v.getId() == R.id.clear_search) {
            // Emptying the field passes through onTextChanged, which calls reset instead of
            // searching.
            searchText.setText("");
        }
        AppMethodBeat.o(259098);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        AppMethodBeat.i(259099);
        if (TextUtils.isEmpty(s)) {
            reset();
        } else {
            UIUtil.changeVisibility(View.VISIBLE, ivClear);
            // count is non-zero only when characters were inserted, so the cursor moves to the end
            // after typing or after setText from voice input, but not after a deletion.
            if (count!=0) {
                searchText.setSelection(s.length());
            }
            // While the voice button is held, the partial results from onVoiceInputUpdate change
            // the text but start no search; the final text set in endListening does start one.
            if (!voiceSearchView.isPressing()) {
                UIUtil.changeVisibility(View.INVISIBLE, voiceSearchView);
                if (searchHandler != null) {
                    // Dropping any still-queued query means only the newest text waits to run, so
                    // typing three characters quickly can end with a single search.
                    searchHandler.removeMessages(MSG_SEARCH);
                    Message message = searchHandler.obtainMessage(MSG_SEARCH, isVoiceSearch, 0, s.toString());
                    message.sendToTarget();
                }
            }
        }
        AppMethodBeat.o(259099);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onStartListening() {
        AppMethodBeat.i(259100);
        if (searchText != null) {
            // Replaces the default hint for voice mode; reset puts the default hint back once the
            // field is empty.
            searchText.setHint("说出姓名或昵称");
        }
        isVoiceSearch = 1;
        AppMethodBeat.o(259100);
    }

    @Override
    public void endListening(String text) {
        AppMethodBeat.i(259101);
        if (!TextUtils.isEmpty(text)) {
            UIUtil.changeVisibility(View.INVISIBLE, voiceSearchView);
            if (searchText != null) {
                // setText runs while isVoiceSearch is still 1, so this search goes out with arg1 =
                // 1 before the flag returns to 0 below.
                searchText.setText(text);
            }
        }
        isVoiceSearch = 0;
        AppMethodBeat.o(259101);
    }

    @Override
    public void onVoiceInputUpdate(String res) {
        AppMethodBeat.i(259102);
        if (searchText != null) {
            searchText.setText(res);
        }
        AppMethodBeat.o(259102);
    }

    /**
     * Runs whenever the text becomes empty, and returns the screen to its idle state: no clear
     * icon, an empty result view, and the voice button if the keyboard is up.
     */
    private void reset() {
        AppMethodBeat.i(259103);
        UIUtil.changeVisibility(View.INVISIBLE, ivClear);
        searchResultView.reset();
        if (isKeyboardShowing) {
            UIUtil.changeVisibility(View.VISIBLE, voiceSearchView);
        }
        searchText.setSelection(0);
        searchText.setHint("搜索姓名和昵称");
        AppMethodBeat.o(259103);
    }

    private void showVoiceSearchViewIfNeeded(int keyboardHeight) {
        AppMethodBeat.i(259104);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) voiceSearchView.getLayoutParams();
        // For example, an 800px keyboard at density 3 gives 800 + 84 = 884px, which keeps the
        // button 28dp above the keyboard.
        params.bottomMargin = keyboardHeight + Util.dpToPx(this, 28);
        voiceSearchView.setLayoutParams(params);
        if (TextUtils.isEmpty(searchText.getText())) {
            UIUtil.changeVisibility(View.VISIBLE, voiceSearchView);
        }
        AppMethodBeat.o(259104);
    }

    /**
     * Runs on the search thread, so the database query blocks neither typing nor drawing; only
     * building and showing the results is posted to the UI thread.
     */
    private void doSearch(final String input) {
        AppMethodBeat.i(259105);
        if (TextUtils.isEmpty(input)) {
            AppMethodBeat.o(259105);
            return;
        }
        long searchedTime = System.currentTimeMillis();
        final int searchType = searchTypeOfQuery;
        final List<UnReadMsg.MessageBean> resultList = sessionDao.getUserMessageListBySearchInput(input);
        // A null list ends the search without touching the UI, so the previous results stay on
        // screen.
        if (resultList == null) {
            AppMethodBeat.o(259105);
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppMethodBeat.i(259092);
                // If the user cleared the field while the query ran, these results are dropped,
                // because reset has already emptied the result view.
                if (TextUtils.isEmpty(searchText.getText())) {
                    AppMethodBeat.o(259092);
                    return;
                }
                // The single shared SearchResultUser is cleared and refilled in place on the UI
                // thread for each search.
                searchResultUser.getResultList().clear();
                for (UnReadMsg.MessageBean result:resultList){
                    SearchResultUser.ItemBean item = new SearchResultUser.ItemBean();
                    item.resultMemoName = result.getMemoName();
                    item.resultUserName = result.getFromUname();
                    item.avatarUrl = result.getFromUavatar();
                    item.conversationType = result.getConversationType();
                    // parseLong throws NumberFormatException if the uid is not a decimal long.
                    item.fromUserId = Long.parseLong(result.getFromUid());
                    searchResultUser.getResultList().add(item);
                }
                searchResultUser.updateInputString(input);
                searchResultView.showResult(searchResultUser);
                YmmLogger.commonLog()
                        .page("im_chat_search")
                        .elementId("chat_search_result")
                        .view()
                        .param("search_text",input)
                        .param("has_data",resultList.size())
                        .param("search_type",searchType)
                        .enqueue();

                AppMethodBeat.o(259092);
            }
        });
        // The cost covers only the query and the posting of the runnable, because runOnUiThread
        // from this background thread returns without waiting for the UI work.
        Log.i(TAG, "search result: " + input + ", match counts: " + resultList.size() +
                ", cost: " + (System.currentTimeMillis() - searchedTime));
        AppMethodBeat.o(259105);
    }

    @Override
    public Map<String, ?> getTrackValues() {
        return null;
    }

    @Override
    public String getPageAlias() {
        return "voice_search";
    }

    @Override
    public TrackerModuleInfo getModuleInfo() {
        AppMethodBeat.i(259106);
        // Takes its module info from the tracker service instead of building its own.
        TrackerModuleInfo trackerModuleInfo = FrameworkService.tracker().getModuleInfo();
        AppMethodBeat.o(259106);
        return trackerModuleInfo;
    }

    @Override
    public Map<String, ?> getMetricTags() {
        return null;
    }
}
