/*
 * Shows the chat conversations tied to one cargo, as a pull-to-refresh list.
 * ChatCargoConversationPresenter loads the rows and calls back onSuccess or onEmpty, and it draws
 * each row through the getItemLayoutId and bindData hooks of the View contract. EventBus
 * ConversationChangeEvents then edit the adapter in place: they clear it, delete one row, or
 * update a row or move it to the top. Each row's voice button asks for RECORD_AUDIO, then opens
 * the shared VoiceToTextManager dialog, and the recorded clip is sent through ChatInterface with
 * the cargo's details. The cargo data comes in through the arguments set by newInstance, and the
 * EventBus registration lives from onCreateView to onDestroyView.
 */
package com.lorvonix.lib.im.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.lorvonix.lib.commonbusiness.merge.bean.UserId;
import com.lorvonix.lib.commonbusiness.ymmbase.config.UrlReaderAdapter;
import com.lorvonix.lib.commonbusiness.ymmbase.ui.XwEmptyLayout;
import com.lorvonix.lib.commonbusiness.ymmbase.util.LifecycleUtils;
import com.lorvonix.lib.commonbusiness.ymmbase.util.SpannableStringUtil;
import com.lorvonix.lib.commonbusiness.ymmbase.util.ToastUtil;
import com.lorvonix.lib.commonbusiness.ymmbase.util.UiTools;
import com.lorvonix.lib.commonbusiness.ymmbase.util.YmmLogger;
import com.lorvonix.lib.im.IMManager;
import com.lorvonix.lib.im.VoiceToTextManager;
import com.lorvonix.lib.im.commonword.ChatEventType;
import com.lorvonix.lib.im.helper.IMHelper;
import com.lorvonix.lib.im.plugin.PluginTabFragment;
import com.lorvonix.lib.im.service.ChatInterface;
import com.lorvonix.lib.im.ui.adapter.ChatCargoConversationAdaper;
import com.lorvonix.lib.im.ui.cargo.messagelist.ChatCargoConversationPresenter;
import com.lorvonix.lib.im.ui.cargo.messagelist.ChatCargoMsgContract;
import com.lorvonix.lib.im.ui.easeui.R;
import com.lorvonix.lib.im.ui.easeui.model.UnReadMsg;
import com.lorvonix.lib.im.ui.messagelist.ConversationInfo;
import com.lorvonix.lib.im.ui.widget.SwipeItemLayout;
import com.lorvonix.lib.im.util.StringUtil;
import com.lorvonix.lib.im.util.TimeUtils;
import com.lorvonix.lib.im.util.UnReadMsgUtils;
import com.lorvonix.lib.lib_im_service.VoiceParamBuilder;
import com.lorvonix.lib.lib_im_service.callback.CleanMessageListener;
import com.lorvonix.lib.lib_im_service.data.CargoInfoChatData;
import com.lorvonix.lib.loader.ImageLoader;
import com.lorvonix.lib.permission.Action;
import com.lorvonix.lib.permission.PermissionChecker;
import com.lorvonix.lib.ui.pulltorefresh.PullToRefreshView;
import com.lorvonix.lib.ui.recyclerview.adapter.RecyclerViewHolder;
import com.lorvonix.lib.ui.recyclerview.weight.XRecyclerView;
import com.lorvonix.lib.util.logger.LogUtils;
import com.lorvonix.lib.voice.widget.IMVoiceToTextView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatCargoConversationFragment extends PluginTabFragment implements ChatCargoMsgContract.View {

    private XRecyclerView mRecyclerView;
    private PullToRefreshView pullToRefreshView;
    /**
     * Read from the arguments in onViewCreated. A tap on a row overwrites its user id, and its
     * city, status and message fields go into every voice send.
     */
    private CargoInfoChatData cargoInfo;
    private ChatCargoConversationAdaper mAdapter;
    private XwEmptyLayout emptyLayout;
    /**
     * Stays 0 when there are no arguments. It scopes the list load, the unread lookup in
     * refreshConversation and the voice parameters.
     */
    private long cargoId;
    private ChatCargoConversationPresenter presenter;
    private View root;
    /**
     * Null until the first voice tap. After that it holds the list's on-screen top and bottom,
     * which bound the voice dialog.
     */
    private int[] size;
    private int startCity;
    private int endCity;
    private String cargoLine;
    /**
     * The one key shared by newInstance, which writes the cargo data into the arguments, and
     * onViewCreated, which reads it back.
     */
    private static final String REQUEST_CARGO_CARGOINFO = "cargo_info";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppMethodBeat.i(259020);
        // The inflater passed in is replaced by the one from getOutterInflater, so the layout is
        // inflated against the outer context set in newInstance.
        inflater = getOutterInflater();
        // The presenter must exist before initView, because initView asks it for the adapter.
        presenter = new ChatCargoConversationPresenter(this);
        root = inflater.inflate(R.layout.chat_cargo_conversation_fragment, container, false);
        // Balanced by the unregister in onDestroyView, so a recreated view registers again.
        EventBus.getDefault().register(this);
        initView();
        AppMethodBeat.o(259020);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        AppMethodBeat.i(259021);
        // Without arguments cargoId stays 0, but loadData still runs.
        if (getArguments() != null) {
            cargoInfo = getArguments().getParcelable(REQUEST_CARGO_CARGOINFO);
            cargoId = cargoInfo.getGoodsId();
        }
        loadData();
        AppMethodBeat.o(259021);
    }


    private void initViewSize() {
        AppMethodBeat.i(259022);
        if (size == null) {
            int[] location = new int[2];
            mRecyclerView.getLocationOnScreen(location);
            // getHeight() is the view's own extent, so the lower bound is the on-screen top plus
            // that height. For example, a top of 200 and a height of 1200 give {200, 1400}. The
            // pair is computed once, on the first voice tap, and kept for every later dialog.
            size = new int[]{location[1], location[1] + mRecyclerView.getHeight()};
        }
        AppMethodBeat.o(259022);
    }

    private void loadData() {
        AppMethodBeat.i(259023);
        // The presenter answers through onSuccess or onEmpty. The pull-to-refresh handler in
        // initView calls this same method.
        presenter.loadConversations(cargoId);
        AppMethodBeat.o(259023);
    }


    private void initView() {
        AppMethodBeat.i(259024);
        pullToRefreshView = root.findViewById(R.id.loadmoreview);
        mRecyclerView = root.findViewById(R.id.rv_message_list);
        emptyLayout = root.findViewById(R.id.empty_chat_message);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getOutterContext()));
        mRecyclerView.setHasFixedSize(true);
        // The singleton is set up here and closed in onDestroyView, matching the view's lifetime.
        VoiceToTextManager.getInstance().init(getOutterContext());
        // The adapter starts empty, and onSuccess fills it.
        mAdapter = presenter.getAdapter(getOutterContext(), new ArrayList<>());
        mRecyclerView.setAdapter(mAdapter);
        // Handles the swipe gestures of the SwipeItemLayout rows, which expose the btn_del and
        // swipe_context views used in onItemClick.
        mRecyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getOutterContext()));
        // Stops a horizontal row swipe from also starting a pull-down refresh.
        pullToRefreshView.disableWhenHorizontalMove(true);
        pullToRefreshView.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                AppMethodBeat.i(259012);
                loadData();
                AppMethodBeat.o(259012);
            }
        });
        AppMethodBeat.o(259024);
    }


    @Override
    public void onSuccess(List<ConversationInfo> data) {
        AppMethodBeat.i(259025);
        // A result that arrives after the fragment is no longer active is dropped without touching
        // any view.
        if (!LifecycleUtils.isActive(this)) {
            AppMethodBeat.o(259025);
            return;
        }
        mRecyclerView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        // Clearing before adding makes a refresh replace the list rather than append to it.
        mAdapter.clear();
        mAdapter.addItems(data);
        // Both the refresh header and the load-more state are ended, whichever gesture started the
        // load.
        pullToRefreshView.refreshComplete();
        pullToRefreshView.loadMoreFinish(true, false, "", null);
        AppMethodBeat.o(259025);
    }

    @Override
    public void onEmpty() {
        AppMethodBeat.i(259026);
        // The list is hidden and the empty layout shown, and the refresh indicators are ended as
        // in onSuccess.
        mRecyclerView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        pullToRefreshView.refreshComplete();
        pullToRefreshView.loadMoreFinish(true, false, "", null);
        AppMethodBeat.o(259026);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        // Every view type uses the same row layout.
        return R.layout.im_chat_message_item;
    }


    @Override
    public void bindData(RecyclerViewHolder holder, int position, ConversationInfo item) {
        AppMethodBeat.i(259027);
        // The row view is tagged with the sender's uid.
        holder.itemView.setTag(item.getFromUid());
        ImageLoader.with(getOutterContext()).load(UrlReaderAdapter.get().getImageUrl(item.getFromUavatar()))
                .placeHolder(R.drawable.ic_default_pic_avatar).round(3).centerCrop().into(holder.getImageView(R.id.iv_avatar));
        // The sender name goes through StringUtil.handleText with a limit of 5.
        holder.setText(R.id.tv_name, StringUtil.handleText(item.getFromUname(), 5));
        holder.getView(R.id.tv_cargo).setVisibility(View.GONE);
        holder.setText(R.id.tv_time, TimeUtils.getDateString(item.getLastMessageSendTimestamp()));
        SpannableStringUtil.Builder builder = new SpannableStringUtil.Builder();
        // Status 1 adds a prefix in the text_blue color and status 2 one in the text_999999 color.
        // Any other status shows the content with no prefix.
        if (item.getChatMessageStatus() == 1) {
            builder.append("[未读] ").setForegroundColor(ContextCompat.getColor(getOutterContext(), R.color.text_blue));
        } else if (item.getChatMessageStatus() == 2) {
            builder.append("[已读] ").setForegroundColor(ContextCompat.getColor(getOutterContext(), R.color.text_999999));
        }
        builder.append(item.getContent());
        // 0: sending, 2: send failed
        if (item.getSendState() == 0) {
            holder.getView(R.id.ll_send_loading).setVisibility(View.VISIBLE);
            holder.getView(R.id.tv_message).setVisibility(View.GONE);
            holder.getView(R.id.ll_send_error).setVisibility(View.GONE);
        } else if (item.getSendState() == 2) {
            holder.getView(R.id.ll_send_error).setVisibility(View.VISIBLE);
            holder.getView(R.id.tv_message).setVisibility(View.GONE);
            holder.getView(R.id.ll_send_loading).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.tv_message).setVisibility(View.VISIBLE);
            holder.getView(R.id.ll_send_loading).setVisibility(View.GONE);
            holder.getView(R.id.ll_send_error).setVisibility(View.GONE);
        }
        // The text is set even when the message view is hidden, so it is ready when the send state
        // changes.
        holder.getTextView(R.id.tv_message).setText(builder.create());
        // The badge is hidden at zero and capped in text, so 7 shows "7" and 150 shows "99+".
        holder.getView(R.id.badge).setVisibility(item.getUnReadCount() > 0 ? View.VISIBLE : View.GONE);
        holder.setText(R.id.badge, item.getUnReadCount() > 99 ? "99+" : String.valueOf(item.getUnReadCount()));
        // Each bind makes new listeners that capture this bind's position. onItemClick checks that
        // position against the current item count.
        holder.getView(R.id.swipe_context).setOnClickListener(new ItemOnClickListener(position));
        holder.getView(R.id.btn_del).setOnClickListener(new ItemOnClickListener(position));
        // The dialog opens only after RECORD_AUDIO is granted. A denial shows the library's
        // settings dialog with an explanation instead.
        holder.getView(R.id.iv_voice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppMethodBeat.i(259015);
                PermissionChecker.checkWithRequest(getActivity(), new Action() {
                    @Override
                    public void onGranted(List<String> permissions) {
                        AppMethodBeat.i(259013);
                        sendVoiceMessage(v,item);
                        AppMethodBeat.o(259013);
                    }

                    @Override
                    public void onDenied(List<String> permissions) {
                        AppMethodBeat.i(259014);
                        PermissionChecker.showDialogAfterDenied(getActivity(),
                                "开启录音权限以正常使用语音消息功能", null);
                        AppMethodBeat.o(259014);
                    }
                }, new String[]{"android.permission.RECORD_AUDIO"});
                AppMethodBeat.o(259015);
            }
        });
        // The opinion is shown only for conversation type 1 with a non-empty opinion. INVISIBLE
        // keeps its space, so rows keep the same layout either way.
        if (item.getConversationType() == 1 &&
                !TextUtils.isEmpty(item.getOpinion())) {
            holder.getView(R.id.tv_opinoin).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_opinoin, item.getOpinion());
        } else {
            holder.getView(R.id.tv_opinoin).setVisibility(View.INVISIBLE);
        }
        AppMethodBeat.o(259027);
    }

    private void sendVoiceMessage(View v, ConversationInfo item) {
        AppMethodBeat.i(259028);
        // The button stays selected while the dialog is open and is cleared by onDialogDismissed.
        v.setSelected(true);
        // The size must be filled before showVoiceToTextDialog reads size[0] and size[1] below.
        initViewSize();
        // The listener captures this row's item, so a send from the dialog goes to that row's
        // sender with the current cargoId.
        VoiceToTextManager.getInstance().setSendListener(new IMVoiceToTextView.ClickListener() {
            @Override
            public void onSendBtnClicked(String audioFilePath, int duration, String result) {
                AppMethodBeat.i(259016);
                // fromUid must be numeric, or Long.parseLong throws NumberFormatException.
                sendVoiceMessage(Long.parseLong(item.getFromUid()), item.getFromUname(), item.getFromUavatar(),
                        item.getFromHxName(), audioFilePath, duration, cargoId, result);
                AppMethodBeat.o(259016);
            }

            @Override
            public void onDialogDismissed() {
                AppMethodBeat.i(259017);
                v.setSelected(false);
                AppMethodBeat.o(259017);
            }
        });
        YmmLogger.commonLog().page("chat_list").elementId("voicebox").tap().enqueue();
        VoiceToTextManager.getInstance().showVoiceToTextDialog(getOutterContext(), v, size[0], size[1]);
        AppMethodBeat.o(259028);
    }


    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }


    private void sendVoiceMessage(long chatUserId, String chatUserName, String chatUserAvatar, String fromHxName,
                                  String filePath, int duration, long cargoId, String content) {
        AppMethodBeat.i(259029);
        // IMManager derives the messaging-side recipient id from the numeric user id and the hx
        // name.
        String imUserid = IMManager.INSTANCE.getMsgToUserId(chatUserId, fromHxName);
        VoiceParamBuilder builder = new VoiceParamBuilder();
        // The city, status and message fields are read from cargoInfo, so cargoInfo must be set by
        // this point. The null listener means no result callback reaches this fragment.
        builder.setUserId(chatUserId)
                .setName(chatUserName)
                .setAvatar(chatUserAvatar)
                .setCargoId(cargoId)
                .setImUserid(imUserid)
                .setFilePath(filePath)
                .setDuration(duration)
                .setVoiceContent(content)
                .setStartCity(cargoInfo.getStartCityStr())
                .setEndCity(cargoInfo.getEndCityStr())
                .setCargoStatus(cargoInfo.getCargoStatus())
                .setCargoMessage(cargoInfo.getCargoMessage())
                .setListener(null);
        ChatInterface.sendVoiceMessage(builder);
        AppMethodBeat.o(259029);
    }


    public static ChatCargoConversationFragment newInstance(Context context, CargoInfoChatData data) {
        AppMethodBeat.i(259030);
        ChatCargoConversationFragment fragment = new ChatCargoConversationFragment();
        // The outer context is stored on the fragment itself, because onCreateView later inflates
        // and binds with it.
        fragment.setOutterContext(context);
        Bundle args = new Bundle();
        args.putParcelable(REQUEST_CARGO_CARGOINFO, data);
        fragment.setArguments(args);
        AppMethodBeat.o(259030);
        return fragment;
    }


    /**
     * Keeps the adapter position from the bind that created it and forwards clicks to onItemClick.
     */
    private class ItemOnClickListener implements View.OnClickListener {

        private int position;

        public ItemOnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            AppMethodBeat.i(259019);
            onItemClick(v, this.position);
            AppMethodBeat.o(259019);
        }
    }

    public void onItemClick(View v, int position) {
        AppMethodBeat.i(259031);
        // A listener can outlive a list that has since shrunk, so a stale position is ignored.
        if (position >= mAdapter.getItemCount()) {
            AppMethodBeat.o(259031);
            return;
        }
        int res = v.getId();
        if (res == R.id.btn_del) {
            //删除
            String conversationId = IMManager.INSTANCE.getConversationId(1, 0, mAdapter.getItem(position).getFromUid());
            // A success does nothing here, because the list itself changes only through
            // refreshConversation. A failure shows a toast.
            IMHelper.removeConversationMessage(getActivity(), Long.parseLong(mAdapter.getItem(position).getFromUid()),
                    conversationId, new CleanMessageListener() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError() {
                            AppMethodBeat.i(259018);
                            ToastUtil.showToast(getActivity(), "删除失败");
                            AppMethodBeat.o(259018);
                        }
                    });
        } else if (res == R.id.swipe_context) {  //点击会话内容
            ConversationInfo bean = mAdapter.getItem(position);
            // An empty uid is caught here, before Long.parseLong would fail on it.
            if (TextUtils.isEmpty(bean.getFromUid())) {
                UiTools.showToast(getActivity(), "账户异常");
                AppMethodBeat.o(259031);
                return;
            }
            YmmLogger.commonLog().page("chat_list").elementId("IMlist").tap()
                    .param("inbox_unread_numbers", bean.getUnReadCount())
                    .enqueue();
            long fromId = Long.parseLong(bean.getFromUid());
            // Records the tapped user on cargoInfo, creating it from the uid and cargoId when no
            // arguments supplied one.
            if (cargoInfo == null) {
                cargoInfo = new CargoInfoChatData(new UserId(fromId), cargoId);
            } else {
                cargoInfo.setUserId(new UserId(fromId));
            }
        }
        AppMethodBeat.o(259031);
    }


    /**
     * MAIN thread mode delivers the event on the UI thread, so the adapter and views can be
     * changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshConversation(ChatEventType.ConversationChangeEvent event) {
        AppMethodBeat.i(259032);
        LogUtils.i(Thread.currentThread() + "$$$$$######1");
        // Events that arrive while the host activity is not active are ignored.
        if (!LifecycleUtils.isActivate(getActivity())) {
            AppMethodBeat.o(259032);
            return;
        }
        if (event != null) {
            if (event.eventType == 2) {  //清空列表
                mAdapter.clear();
            } else if (event.eventType == 1) {  //删除
                refreshAdapterForDel(event);
            } else {
                // The changed conversation is looked up within this cargo. A null result means it
                // does not belong here and is ignored.
                UnReadMsg.MessageBean fromConversation = UnReadMsgUtils.getInstance().getGoodConversationById(event.converationId, cargoId);
                if (fromConversation != null) {
                    refreshAdapter(fromConversation, event);
                }
            }
        }
        AppMethodBeat.o(259032);
    }

    private void refreshAdapterForDel(ChatEventType.ConversationChangeEvent event) {
        AppMethodBeat.i(259033);
        // An empty or missing adapter has nothing to delete.
        if (mAdapter == null || mAdapter.getItemCount() == 0) {
            AppMethodBeat.o(259033);
            return;
        }
        int findIndex = -1;
        // A linear scan that stops at the first row whose derived conversation id equals the
        // event's id.
        for (int i = 0; i < mAdapter.getItemCount(); i++) {
            String currentConverationId = IMManager.INSTANCE.getConversationId(1, 0, mAdapter.getItem(i).getFromUid());
            if (currentConverationId != null
                    && currentConverationId.equals(event.converationId)) {
                findIndex = i;
                break;
            }

        }
        mAdapter.delete(findIndex);
        AppMethodBeat.o(259033);
    }

    private void refreshAdapter(UnReadMsg.MessageBean fromConversation, ChatEventType.ConversationChangeEvent event) {
        AppMethodBeat.i(259034);
        if (mAdapter == null) {
            AppMethodBeat.o(259034);
            return;
        }
        int findIndex = -1;
        for (int i = 0; i < mAdapter.getItemCount(); i++) {
            String currentConverationId = IMManager.INSTANCE.getConversationId(1, 0, mAdapter.getItem(i).getFromUid());
            // A row matches when its derived id equals either the hx name or the uid of the
            // updated conversation.
            if (currentConverationId != null && (currentConverationId.equals(fromConversation.getFromHxName())
                    || currentConverationId.equals(fromConversation.getFromUid()))) {
                findIndex = i;
                break;
            }
        }
        // With isMovePostion set, a found row goes to replaceFirstPosition with its index, and an
        // unknown one is inserted at index 0.
        if (event.isMovePostion) {
            if (findIndex != -1) {
                mAdapter.replaceFirstPosition(findIndex, new ConversationInfo(fromConversation));
            } else {
                mAdapter.addItem(0, new ConversationInfo(fromConversation));
                // A count of 1 means the list had been empty, possibly with the empty layout
                // shown, so a full refresh is started.
                if (mAdapter.getItemCount() == 1) {
                    pullToRefreshView.autoRefresh();
                }
            }
        } else if (findIndex != -1) {
            mAdapter.mData.set(findIndex, new ConversationInfo(fromConversation));
            mAdapter.notifyItemChanged(findIndex);
        }
        AppMethodBeat.o(259034);
    }

    @Override
    public void onDestroyView() {
        AppMethodBeat.i(259035);
        super.onDestroyView();
        // Matches the register in onCreateView and the VoiceToTextManager init in initView.
        EventBus.getDefault().unregister(this);
        VoiceToTextManager.getInstance().close();
        AppMethodBeat.o(259035);
    }
}
