/*
 * Shows a scrolling list of chat conversations and keeps it current while the fragment is on
 * screen. The list is reloaded through ConversationListModel on every resume, and results come
 * back through onLoadSucceed or onLoadFailed. Between loads, EventBus conversation-change events
 * edit the adapter's rows in place: a row is removed, marked read, updated, or moved below the
 * rows with a nonzero sort. Taps on rows are dispatched by view id to delete, mark-read,
 * voice-to-text or navigation handlers. The views and the model must exist before onResume loads
 * data, and the EventBus registration made in onViewCreated is undone in onDestroyView.
 */
package com.lorvonix.lib.im.ui.chats;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvonix.lib.commonbusiness.merge.response.EmptyRequest;
import com.lorvonix.lib.commonbusiness.ymmbase.network.callback.ErrorInfo;
import com.lorvonix.lib.commonbusiness.ymmbase.network.callback.YmmBizCallback;
import com.lorvonix.lib.commonbusiness.ymmbase.ui.XwEmptyLayout;
import com.lorvonix.lib.commonbusiness.ymmbase.util.CollectionUtil;
import com.lorvonix.lib.commonbusiness.ymmbase.util.LifecycleUtils;
import com.lorvonix.lib.commonbusiness.ymmbase.util.ToastUtil;
import com.lorvonix.lib.commonbusiness.ymmbase.util.YmmLogger;
import com.lorvonix.lib.componentcore.ApiManager;
import com.lorvonix.lib.im.ClientUtil;
import com.lorvonix.lib.im.IMManager;
import com.lorvonix.lib.im.VoiceToTextManager;
import com.lorvonix.lib.im.api.ChatApi;
import com.lorvonix.lib.im.base.service.FrameworkService;
import com.lorvonix.lib.im.base.statistic.RealTrack;
import com.lorvonix.lib.im.base.util.StringUtil;
import com.lorvonix.lib.im.bean.ClearUnreadResponse;
import com.lorvonix.lib.im.commonword.ChatEventType;
import com.lorvonix.lib.im.config.IMConfig;
import com.lorvonix.lib.im.config.IMCookies;
import com.lorvonix.lib.im.helper.IMHelper;
import com.lorvonix.lib.im.loader.DriverTeamConversationManager;
import com.lorvonix.lib.im.model.ConversationListModel;
import com.lorvonix.lib.im.router.ChatIntentBuilderKt;
import com.lorvonix.lib.im.service.ChatInterface;
import com.lorvonix.lib.im.ui.ConversationSearchActivity;
import com.lorvonix.lib.im.ui.chats.adapter.ConversationListAdapter;
import com.lorvonix.lib.im.ui.easeui.R;
import com.lorvonix.lib.im.ui.easeui.model.UnReadMsg;
import com.lorvonix.lib.im.ui.messagelist.ConversationInfo;
import com.lorvonix.lib.im.ui.widget.LinearLayoutManagerWrapper;
import com.lorvonix.lib.im.ui.widget.SwipeItemLayout;
import com.lorvonix.lib.im.util.UnReadMsgUtils;
import com.lorvonix.lib.lib_im_service.IChatDataSourceService;
import com.lorvonix.lib.lib_im_service.VoiceParamBuilder;
import com.lorvonix.lib.lib_im_service.callback.CleanMessageListener;
import com.lorvonix.lib.lib_im_service.data.ChatEntrance;
import com.lorvonix.lib.network.core.Call;
import com.lorvonix.lib.network.core.ServiceManager;
import com.lorvonix.lib.permission.MbPermission;
import com.lorvonix.lib.permission.RequestResult;
import com.lorvonix.lib.scheme.Router;
import com.lorvonix.lib.tracker.service.pub.ICustomPVTrack;
import com.lorvonix.lib.tracker.service.tracker.model.TrackerModuleInfo;
import com.lorvonix.lib.util.UiTools;
import com.lorvonix.lib.voice.widget.IMVoiceToTextView;
import com.lorvonix.lib.xavier.XRouter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConversationListFragment extends Fragment implements View.OnClickListener,
    ConversationListModel.OnLoadListCallback, ConversationListAdapter.OnItemClickListener, ICustomPVTrack {

    private static final String TAG = "ConversationListFrag";

    private XwEmptyLayout mEmptyLayout;
    private ConversationListAdapter mAdapter;

    /**
     * Backing list handed to the adapter at construction; onLoadSucceed clears and refills it
     * rather than replacing the reference.
     */
    private List<ConversationInfo> mConversations;
    private RecyclerView mRecyclerView;
    private View mRootView;

    private ConversationListModel mModel;
    private ProgressBar mProgressBar;
    private View mSearchBar;

    /**
     * Seeded when the fragment is constructed; statsCost is called on every onResume, not only the
     * first.
     */
    private RealTrack mRealTracker = new RealTrack("performance_cost_init_conversation_list").seed();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.im_conversation_fragment, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Registered before initView so conversation events reach refreshConversation from the
        // start. onDestroyView unregisters it to match this registration.
        EventBus.getDefault().register(this);

        // initView must run before initData and before onResume, because loadData uses both
        // mProgressBar and mModel.
        initView();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        mRealTracker.statsCost();
        // Runs on every resume, so returning from a chat or from search always triggers a fresh
        // load.
        loadData();
    }

    private void initView() {
        // The search bar is made visible only when IMConfig allows it; otherwise it keeps its
        // layout visibility.
        if (IMConfig.shouldShowSearchView()) {
            mSearchBar = mRootView.findViewById(R.id.search_view);
            mSearchBar.setVisibility(View.VISIBLE);
            mSearchBar.setOnClickListener(this);
        }

        mConversations = new ArrayList<>();
        mAdapter = new ConversationListAdapter(mConversations, getContext(), this);

        mRecyclerView = mRootView.findViewById(R.id.rv_message_list);
        // Intercepts touches on the list so that a row's swipe gesture is handled by
        // SwipeItemLayout.
        mRecyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getContext()));
        mRecyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getContext(), LinearLayoutManager.VERTICAL, false));
        // Must be set before setAdapter, because RecyclerView rejects a stable-id change once the
        // adapter has observers.
        mAdapter.setHasStableIds(true);
        mRecyclerView.setAdapter(mAdapter);
        ((DefaultItemAnimator)mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // 关闭变更动画，刷新时不要有闪烁
        mEmptyLayout = mRootView.findViewById(R.id.empty_chat_message);

        mProgressBar = mRootView.findViewById(R.id.pb_loading);
        mRootView.findViewById(R.id.search_view).setOnClickListener(this);
    }

    private void initData() {
        mModel = new ConversationListModel(getActivity());
    }

    private void loadData() {
        // Stays visible until the model calls back with onLoadSucceed or onLoadFailed, and both of
        // them hide it.
        mProgressBar.setVisibility(View.VISIBLE);
        mModel.loadConversationList(this);
    }

    @Override
    public void onLoadSucceed(List<ConversationInfo> conversations) {
        for (ConversationInfo conversation : conversations) {
            Log.i(TAG, "onLoadSucceed: " + conversation);
        }
        mProgressBar.setVisibility(View.GONE);
        // An empty result hides the list and leaves the previous rows in mConversations, so the
        // empty layout is what the user sees.
        if (CollectionUtil.isNotEmpty(conversations)) {
            mEmptyLayout.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mConversations.clear();
            mConversations.addAll(conversations);
            mAdapter.notifyDataSetChanged();
        } else {
            mRecyclerView.setVisibility(View.GONE);
            mEmptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadFailed(Exception e) {
        mProgressBar.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        mEmptyLayout.setVisibility(View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshConversation(ChatEventType.ConversationChangeEvent event) {
        Log.e(TAG, "refreshConversation: " + event);
        // Delivered on the main thread, so views can be touched directly. Events arriving after
        // the activity stops being active, per LifecycleUtils, are dropped.
        if (event == null || !LifecycleUtils.isActivate(getActivity())) {
            return;
        }

        // Event type 1 removes a row and 3 clears its unread count, while 2 changes nothing. Any
        // other type looks up the cached UnReadMsg: a message of conversation type 6 refreshes the
        // driver team row, and anything else goes through updateConversation.
        if (event.eventType == 2) {
            // do nothing
        } else if (event.eventType == 1) {
            removeConversation(event);
        } else if (event.eventType == 3) {
            makeConversationRead(event);
        } else {
            UnReadMsg unReadMsg = UnReadMsgUtils.getInstance().getConversationById(event.converationId);
            if (unReadMsg != null && unReadMsg.getMessageBean() != null) {
                // 司机团队会话
                if (unReadMsg.getMessageBean().getConversationType() == 6) {
                    updateDriverTeamConversation();
                } else {
                    updateConversation(unReadMsg.getMessageBean(), event);
                }
            }
        }

        // A full rebind happens only when IMCookies.isTodayTime returns true for the current time,
        // and it comes after whichever branch ran.
        if (IMCookies.isTodayTime(System.currentTimeMillis())) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void updateConversation(UnReadMsg.MessageBean messageBean, ChatEventType.ConversationChangeEvent event) {
        // An empty list is never seeded from an event; new rows appear in that case only through
        // loadData.
        if (mAdapter.isEmpty()) {
            return;
        }

        ConversationInfo newConversation = new ConversationInfo(messageBean);
        // Conversation types that IMConfig does not handle as ordinary are ignored, even if a row
        // with that id already exists.
        if (!IMConfig.shouldHandleOrdinaryConversation(newConversation.getConversationType())) {
            return;
        }

        int position = findPositionById(event.converationId);
        // New or moved rows go at the first index whose sort is 0. For example, with row sorts [5,
        // 3, 0, 0] the index is 2, so a new conversation lands in the third position, just after
        // the two nonzero-sort rows.
        int timeSortIndex = findTimeSortHead();
        if (position < 0) {
            mAdapter.addItem(timeSortIndex, newConversation);
        } else {
            ConversationInfo oldConversation = mAdapter.getItem(position);
            // 取出旧的 schema，防止重置为空
            newConversation.setSchema(oldConversation.getSchema());
            // The sort is copied from the old row so that its position relative to the time-sorted
            // head stays the same.
            newConversation.setSort(oldConversation.getSort());

            // The row moves to the head only when the event asks for it. A pinned row, or a row
            // already at that index, is replaced in place instead of being deleted and re-added.
            if (event.isMovePostion && position > timeSortIndex) {
                mAdapter.delete(position);
                mAdapter.addItem(timeSortIndex, newConversation);
            } else {
                // 原位置替换并刷新该项
                mAdapter.mData.set(position, newConversation);
                mAdapter.notifyItemChanged(position);
            }
        }
        // Rebinds every row after the targeted insert or change notification above.
        mAdapter.notifyDataSetChanged();
    }

    private void removeConversation(ChatEventType.ConversationChangeEvent event) {
        if (mAdapter.isEmpty()) {
            return;
        }

        int position = findPositionById(event.converationId);
        // The bounds check also covers the -1 that findPositionById returns when no row matches.
        if (position >= 0 && position < mAdapter.getItemCount()) {
            mAdapter.delete(position);
        }
        // Runs after the delete so that removing the last row switches to the empty layout.
        handleEmptyView();
    }

    /**
     * Event-driven overload: it only zeroes the local unread count and leaves the service
     * untouched. The ConversationInfo overload below asks the service instead.
     */
    private void makeConversationRead(ChatEventType.ConversationChangeEvent event) {
        if (mAdapter.isEmpty()) {
            return;
        }
        int position = findPositionById(event.converationId);
        if (position >= 0 && position < mAdapter.getItemCount()) {
            ConversationInfo item = mAdapter.getItem(position);
            item.setUnReadCount(0);
            mAdapter.notifyItemChanged(position);
        }
        handleEmptyView();
    }

    /**
     * Counts leading non-null rows until the first row with sort 0. Null rows are skipped without
     * being counted, and if no row has sort 0 the result is the row count, which appends at the
     * end.
     */
    private int findTimeSortHead() {
        int temp = 0;
        for (int i = 0; i < mAdapter.getItemCount(); i++) {
            ConversationInfo item = mAdapter.getItem(i);
            if (item != null) {
                if (item.getSort() == 0) {
                    break;
                }
                temp++;
            }
        }
        return temp;
    }

    /**
     * A row's id is rebuilt with IMManager.getConversationId(1, 0L, fromUid), the same formula
     * used when deleting or marking read. The first match wins, and -1 means no row matched.
     */
    private int findPositionById(String conversationId) {
        int temp = -1;
        for (int i = 0; i < mAdapter.getItemCount(); i++) {
            ConversationInfo item = mAdapter.getItem(i);
            if (item != null && TextUtils.equals(conversationId, IMManager.INSTANCE.getConversationId(1, 0L, item.getFromUid()))) {
                temp = i;
                break;
            }
        }
        return temp;
    }

    /**
     * Called after removals and mark-read so that visibility follows the adapter's current row
     * count.
     */
    private void handleEmptyView() {
        if (mAdapter.isEmpty()) {
            mEmptyLayout.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mEmptyLayout.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(View view, int position, ConversationInfo conversationInfo) {
        if (conversationInfo == null) {
            return;
        }

        // Only the four handled view ids do anything; a click from any other view id inside the
        // row is ignored.
        int id = view.getId();
        if (id == R.id.btn_del) {
            deleteConversation(conversationInfo);
        } else if (id == R.id.btn_mark_read) {
            makeConversationRead(conversationInfo);
        } else if (id == R.id.iv_voice) {
            recordVoiceMessage(view, conversationInfo);
        } else if (id == R.id.swipe_context) {
            redirectBySchema(conversationInfo);
        }
    }

    /**
     * 删除指定的会话
     */
    private void deleteConversation(ConversationInfo info) {
        // A driver team row stands for all driver team conversations, so every one of them is
        // deleted and the list is reloaded when that completes.
        if (info.isDriverTeamConversation()) {
            DriverTeamConversationManager.INSTANCE.deleteAllDriverTeamConversation()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    this::loadData,
                    throwable -> ToastUtil.showToast(getActivity(), "删除失败")
                );
        } else {
            String conversationId = IMManager.INSTANCE.getConversationId(1, 0L, info.getFromUid());
            // fromUid must be numeric, since Long.parseLong throws on anything else. Success does
            // nothing in this callback; only errors show a toast.
            IMHelper.removeConversationMessage(getActivity(),
                Long.parseLong(info.getFromUid()), conversationId, new CleanMessageListener() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError() {
                        ToastUtil.showToast(getActivity(), "删除失败");
                    }
                });
        }
    }

    /**
     * 标记单个会话已读
     */
    private void makeConversationRead(ConversationInfo info) {
        // The driver team branch clears the unread count of all driver team conversations and then
        // reloads the list from the model.
        if (info.isDriverTeamConversation()) {
            DriverTeamConversationManager.INSTANCE.clearAllConversationUnreadCount()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    this::loadData,
                    throwable -> ToastUtil.showToast(getActivity(), "标为已读失败")
                );
        } else {
            String conversationId = IMManager.INSTANCE.getConversationId(1, 0L, info.getFromUid());
            // On success the NPC list is requested again through IMHelper.getNpcList; failure
            // shows a toast and leaves the row's count as it was.
            IMHelper.markConversationMessageRead(getActivity(),
                Long.parseLong(info.getFromUid()), conversationId, new CleanMessageListener() {
                    @Override
                    public void onSuccess() {
                        IMHelper.getNpcList();
                    }

                    @Override
                    public void onError() {
                        ToastUtil.showToast(getActivity(), "标为已读失败");
                    }
                });
        }
    }

    private void recordVoiceMessage(View target, ConversationInfo conversationInfo) {
        String rationale = getString(R.string.rationale_permission_voice_record);
        // The rationale shown to the user is the host app name joined to the voice-record string
        // resource.
        MbPermission.with(getActivity())
            .rationale(android.text.TextUtils.concat(ClientUtil.getHostAppName(), rationale).toString())
            .request(new RequestResult() {
                @Override
                public void onGranted(List<String> permissions) {
                    // Recording starts only after RECORD_AUDIO is granted; a denial is silently
                    // ignored.
                    sendVoiceMessage(target, conversationInfo);
                }

                @Override
                public void onDenied(List<String> deniedPermissions, List<String> allDeniedPermissions) {
                }
            }, new String[]{"android.permission.RECORD_AUDIO"});
    }

    private void sendVoiceMessage(View view, ConversationInfo item) {
        // Returns if the fragment is no longer active, which can happen when the permission result
        // arrives late.
        if (!LifecycleUtils.isActive(this)) {
            return;
        }

        // Keeps the voice icon selected while the dialog is open; onDialogDismissed clears it
        // again.
        view.setSelected(true);

        // The listener is set on the shared VoiceToTextManager before the dialog is shown, so its
        // send callback targets this row.
        VoiceToTextManager.getInstance().setSendListener(new IMVoiceToTextView.ClickListener() {
            @Override
            public void onSendBtnClicked(String filePath, int duration, String voiceContent) {
                // The recipient's IM user id is derived from the numeric fromUid together with the
                // row's fromHxName.
                String msgToUserId =
                    IMManager.INSTANCE.getMsgToUserId(Long.parseLong(item.getFromUid()), item.getFromHxName());
                VoiceParamBuilder builder = new VoiceParamBuilder();
                builder.setUserId(Long.parseLong(item.getFromUid()))
                    .setName(item.getFromUname())
                    .setAvatar(item.getFromUavatar())
                    .setImUserid(msgToUserId)
                    .setFilePath(filePath)
                    .setDuration(duration)
                    .setVoiceContent(voiceContent);
                // The row's conversation type is passed along so that the voice message is sent
                // within that kind of conversation.
                ChatInterface.sendVoiceMessage(builder, item.getConversationType());
            }

            @Override
            public void onDialogDismissed() {
                view.setSelected(false);
            }
        });

        YmmLogger.commonLog().page("inbox").elementId("voicebox").tap().enqueue();

        // Anchors the dialog from the list's screen position: x is its left edge, and y is its top
        // on screen plus its height. A list at screen y 200 with a height of 1300 gives y 1500.
        int[] outLocation = new int[2];
        mRecyclerView.getLocationOnScreen(outLocation);
        int x = outLocation[0];
        int y = outLocation[1] + mRecyclerView.getHeight();
        VoiceToTextManager.getInstance().showVoiceToTextDialog(getActivity(), view, x, y);
    }

    private void redirectBySchema(ConversationInfo conversationInfo) {
        Log.i(TAG, "redirectBySchema: " + conversationInfo);
        // A non-empty schema always wins; the conversation-type switch is used only when the row
        // has no schema.
        if (!TextUtils.isEmpty(conversationInfo.getSchema())) {
            startSchemaActivity(conversationInfo.getSchema());
        } else {
            // With neither a schema nor a fromUid, only a toast is shown and the tap log below is
            // skipped.
            if (TextUtils.isEmpty(conversationInfo.getFromUid())) {
                UiTools.showToast(getActivity(), "账户异常");
                return;
            }

            // Types 1, 2 and 10001 open a normal chat screen and type 4 opens the customer-service
            // chat. Every other type is resolved through XRouter using the row's schema.
            switch (conversationInfo.getConversationType()) {
                case 1:
                case 2:
                    startActivity(ChatIntentBuilderKt.createChatIntent(getActivity(), conversationInfo.getConversationType(),
                        StringUtil.toLong(conversationInfo.getFromUid()), -1L,
                        0L, ChatEntrance.ENTRANCE_MESSAGE_CENTER.getKey()));
                    break;
                case 4:
                    // 客服会话
                    startActivity(ChatIntentBuilderKt.createCustomServiceChat(getActivity(), StringUtil.toLong(conversationInfo.getFromUid()),
                        ChatEntrance.ENTRANCE_MESSAGE_CENTER.getKey(), -1L));
                    break;
                case 10001:
                    startActivity(ChatIntentBuilderKt.createChatIntent(getActivity(), conversationInfo.getConversationType(),
                        StringUtil.toLong(conversationInfo.getFromUid()), -1L, 0L, ChatEntrance.ENTRANCE_MESSAGE_CENTER.getKey()));
                    break;
                default:
                    XRouter.resolve(getActivity(), conversationInfo.getSchema())
                        .start(getActivity());
                    break;
            }
        }

        // Logged for every navigation path, including a schema that Router could not resolve.
        YmmLogger.commonLog().page("inbox").elementId("IMlist").tap()
            .param("inbox_unread_numbers", conversationInfo.getUnReadCount())
            .param("user_type", conversationInfo.getConversationType())
            .param("fromUid", conversationInfo.getFromUid())
            .enqueue();
    }

    /**
     * Returns quietly when the URI cannot be parsed or Router finds no matching Intent.
     */
    private void startSchemaActivity(String schemaUrl) {
        Uri uri = Uri.parse(schemaUrl);
        if (uri == null) {
            return;
        }
        Intent intent = Router.route(getContext(), uri);
        if (intent == null) {
            return;
        }
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Only the search bar is routed here. The tap is logged before the search activity is
        // opened.
        if (v.getId() == R.id.search_view) {
            YmmLogger.commonLog().page("inbox").elementId("search_entrance").tap().enqueue();
            startActivity(new Intent(getContext(), ConversationSearchActivity.class));
        }
    }

    /**
     * Red dots are turned off locally before the request, so they stay off even if it fails. The
     * progress bar is hidden when the list is empty, after the local driver team clear finishes or
     * fails, or on error.
     */
    public void clearAllConversationUnreadStatus() {
        showLoading();

        // Red-dot updates are skipped when no IChatDataSourceService implementation is registered.
        if (ApiManager.getImpl(IChatDataSourceService.class) != null) {
            ApiManager.getImpl(IChatDataSourceService.class).updateActivityMsgRedDot(false);
            ApiManager.getImpl(IChatDataSourceService.class).updateNotifyMsgRedDot(false);
        }

        ServiceManager.getService(ChatApi.class)
            .clearAllUnReadMessage(new EmptyRequest())
            .enqueue(getActivity(), new YmmBizCallback<ClearUnreadResponse>(getContext()) {
                @Override
                public void onBizSuccess(ClearUnreadResponse bizResult) {
                    // With no rows there is nothing to mark locally, so the spinner is hidden
                    // straight away.
                    if (mAdapter.getItemCount() <= 0) {
                        dismissLoading();
                        return;
                    }

                    // 本地更新单聊已读未读
                    for (ConversationInfo info : mAdapter.mData) {
                        if (info == null) {
                            continue;
                        }

                        String conversationId = IMManager.INSTANCE.getConversationId(1, 0L, info.getFromUid());
                        if (info.getUnReadCount() > 0) {
                            // Type 3 rows are cleared through markNpcMessageAsRead using fromUid;
                            // all other rows are cleared by the conversation id built from
                            // fromUid. Rows that already have no unread messages are left as they
                            // are.
                            if (info.getConversationType() == 3) {
                                UnReadMsgUtils.getInstance().markNpcMessageAsRead(info.getFromUid());
                            } else {
                                UnReadMsgUtils.getInstance().markAllMessagesAsRead(conversationId);
                            }
                            info.setUnReadCount(0);
                        }
                    }

                    // 清除本地司机团队会话
                    DriverTeamConversationManager.INSTANCE.clearAllLocalConversation()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(() -> {
                            dismissLoading();
                            mAdapter.notifyDataSetChanged();
                        }, throwable -> {
                            dismissLoading();
                            mAdapter.notifyDataSetChanged();
                        });
                }

                @Override
                public void onError(Call call, ErrorInfo error) {
                    // The parent callback's default error handling runs first, and then the
                    // spinner is hidden.
                    super.onError(call, error);
                    dismissLoading();
                }
            });
    }

    /**
     * The total driver team unread count is fetched and delivered on the main thread.
     */
    private void updateDriverTeamConversation() {
        DriverTeamConversationManager.INSTANCE.getAllDriverTeamUnreadCount()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe((unreadCount) -> {
                if (mAdapter.isEmpty()) {
                    return;
                }

                int pos = -1;
                // The first driver team row receives the count. If there is no such row the whole
                // list is reloaded, and errors are only logged.
                for (int i = 0; i < mAdapter.mData.size(); i++) {
                    if (mAdapter.mData.get(i).isDriverTeamConversation()) {
                        pos = i;
                        break;
                    }
                }

                if (pos < 0) {
                    loadData();
                } else {
                    mAdapter.mData.get(pos).setUnReadCount(unreadCount);
                    mAdapter.notifyItemChanged(pos);
                }
            }, throwable -> Log.e(TAG, "updateDriverTeamConversation failed", throwable));
    }

    private void showLoading() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    private void dismissLoading() {
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        // The model is released and the EventBus registration removed before the view is torn
        // down, so no load callback or event reaches views that no longer exist.
        mModel.release();
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public Map<String, ?> getTrackValues() {
        return null;
    }

    @Override
    public String getPageAlias() {
        // Matches the "inbox" page name used by the tap logs in this fragment.
        return "inbox";
    }

    @Override
    public TrackerModuleInfo getModuleInfo() {
        return FrameworkService.tracker().getModuleInfo();
    }

    @Override
    public Map<String, ?> getMetricTags() {
        return null;
    }
}
