/*
 * Drives a single InfoBox banner from a priority queue of TopInfo entries and shows the entry with
 * the lowest priority number. Two entries are built in: a network-state entry fed by a
 * SystemTool.NetWatcher registered in the constructor, and a connection-state entry toggled
 * through lcStateChanged. Each add, remove or update peeks the queue again and either shows the
 * head or hides the box, and both steps are skipped while the context is not active. onDestroy
 * stops the network watcher.
 */
package com.lorvonix.lib.im.ui.chat.topinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorvonix.lib.commonbusiness.ymmbase.util.LifecycleUtils;
import com.lorvonix.lib.commonbusiness.ymmbase.util.ToastUtil;
import com.lorvonix.lib.im.base.util.ContextUtil;
import com.lorvonix.lib.im.ui.chat.widget.InfoBox;
import com.lorvonix.lib.im.ui.easeui.R;
import com.lorvonix.lib.im.util.HandlerHolder;
import com.lorvonix.lib.im.util.SystemTool;

import java.util.Comparator;
import java.util.PriorityQueue;

public class InfoBoxHolder {
    private SystemTool.NetWatcher mNetworkWatcher = new SystemTool.NetWatcher();
    private InfoBox mInfoBox;
    private Context mContext;
    /**
     * Orders by ascending priority, so peek returns the smallest value: with the network entry
     * (-2) and the connection entry (-1) both queued, the network entry is shown, and removing it
     * brings up the connection entry. Equal priorities compare as 0, and their relative order is
     * unspecified.
     */
    private PriorityQueue<TopInfo> priorityQueue = new PriorityQueue<TopInfo>(10, new Comparator<TopInfo>() {
        @Override
        public int compare(TopInfo o1, TopInfo o2) {
            if (o1.priority == o2.priority) {
                return 0;
            } else if (o1.priority > o2.priority) {
                return 1;
            } else {
                return -1;
            }
        }
    });
    /**
     * One reused entry at priority -2; the network callbacks fill in and change its icon, text and
     * click listener.
     */
    private TopInfo mNetStateInfo;
    /**
     * Opens the system settings screen; if starting the activity throws, a toast asks the user to
     * go there manually.
     */
    private View.OnClickListener mOnNetInfoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                v.getContext().startActivity(new Intent(Settings.ACTION_SETTINGS));
            } catch (Throwable e) {
                ToastUtil.showToast(ContextUtil.get(), "跳转设置页面失败，请手动前往设置");
            }
        }
    };
    private TopInfo mLcDisConnectedInfo;

    public InfoBoxHolder(Context context, InfoBox infoBox) {
        mNetStateInfo = new TopInfo(-2);
        // Priority -1 ranks below the network entry but ahead of any entry with a priority of 0 or
        // more.
        mLcDisConnectedInfo = new TopInfo(-1, "消息接收中，请您耐心等待");
        mContext = context;
        mInfoBox = infoBox;
        mNetworkWatcher.watch(new SystemTool.NetworkListener() {
            @Override
            public void onNetConnected() {
                // Network callbacks change nothing once the context is no longer active.
                if (LifecycleUtils.isActive(mContext)) {
                    mNetStateInfo.setIconRes(R.drawable.icon_checkd_green);
                    mNetStateInfo.setMessage("网络已连接");
                    mNetStateInfo.setOnClickListener(null);
                    // The entry is changed in place, not added, so updateInfo only refreshes
                    // whatever is at the head; after 2000 ms the entry is removed, which shows the
                    // next entry or hides the box.
                    updateInfo();
                    HandlerHolder.getMain().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            removeInfo(mNetStateInfo);
                        }
                    }, 2000);
                }
            }

            @Override
            public void onNetDisconnected() {
                if (LifecycleUtils.isActive(mContext)) {
                    mNetStateInfo.setIconRes(R.drawable.im_icon_info_box);
                    mNetStateInfo.setMessage("网络连接失败，请检查您的网络设置 >");
                    mNetStateInfo.setOnClickListener(mOnNetInfoClickListener);
                    // Adding peeks the queue again, so this message replaces any higher-numbered
                    // entry on screen.
                    addInfo(mNetStateInfo);
                }
            }
        });
    }

    public void addInfo(@NonNull TopInfo info) {
        priorityQueue.offer(info);
        if (priorityQueue.size() > 0) {
            showInfo(priorityQueue.peek());
        } else {
            hideInfo();
        }
    }

    /**
     * PriorityQueue.remove matches with equals, which TopInfo does not override, so only the same
     * instance is removed; removing an entry that is not queued just refreshes the display.
     */
    public void removeInfo(@NonNull TopInfo info) {
        priorityQueue.remove(info);
        if (priorityQueue.size() > 0) {
            showInfo(priorityQueue.peek());
        } else {
            hideInfo();
        }
    }

    public void updateInfo() {
        if (priorityQueue.size() > 0) {
            showInfo(priorityQueue.peek());
        } else {
            hideInfo();
        }
    }

    /**
     * Stops network callbacks; call it from the owner's teardown so the watcher does not outlive
     * the screen.
     */
    public void onDestroy() {
        mNetworkWatcher.stopWatch();
    }

    private void showInfo(@Nullable TopInfo info) {
        if (mInfoBox != null && LifecycleUtils.isActive(mContext)) {
            if (info != null) {
                mInfoBox.show(info.getIconRes(), info.getMessage(), info.getOnClickListener());
            }
        }
    }

    private void hideInfo() {
        if (mInfoBox != null && LifecycleUtils.isActive(mContext)) {
            if (LifecycleUtils.isActive(mContext)) {
                mInfoBox.hide();
            }
        }
    }

    public void lcStateChanged(final boolean isConnected) {
        // Posts to the main looper so that queue changes requested from any thread run on the UI
        // thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (isConnected) {
                    removeInfo(mLcDisConnectedInfo);
                } else {
                    // The contains check keeps repeated disconnect notifications from queuing the
                    // same entry twice.
                    if (priorityQueue.contains(mLcDisConnectedInfo)) {
                        return;
                    }
                    addInfo(mLcDisConnectedInfo);
                }
            }
        });
    }
}
