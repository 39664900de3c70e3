/*
 * Holds an adapter's items in one list and tells attached views to refresh after each change.
 * loadData replaces the contents and appendData adds to them; both call notifyDataSetChanged.
 * Subclasses read the live list through getData, and outside callers get a snapshot from
 * getDataCopy. Every method except getDataCopy and getItemId first checks the calling thread, logs
 * a warning when it is not the main thread, and then carries on.
 */
package com.lorvonix.lib.commonbusiness.ymmbase.ui.adapter;

import android.os.Looper;
import android.widget.BaseAdapter;

import com.lorvonix.lib.tracker.service.MBTracker;
import com.lorvonix.lib.tracker.service.tracker.model.LogLevel;
import com.lorvonix.lib.tracker.service.tracker.model.TrackerModuleInfo;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonAdapter<T> extends BaseAdapter {

    /**
     * This list object is never replaced, so a reference taken from getData reflects every later
     * load or append.
     */
    private List<T> data = new ArrayList<>();


    /**
     * 刷新数据
     *
     * @param data 新的List
     */
    public void loadData(List<? extends T> data) {
        assertMainThread("loadData(List<? extends T> data)");

        // The list is cleared before the null check, so loadData(null) empties the adapter and
        // still notifies.
        this.data.clear();
        if (data != null) {
            this.data.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * 追加数据
     *
     * @param data 新的List
     */
    public void appendData(List<? extends T> data) {
        assertMainThread("appendData(List<? extends T> data)");

        // A null list does nothing and sends no notification, unlike loadData.
        if (data != null) {
            this.data.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * 获取数据的copy
     *
     * @return 数据的copy
     */
    public List<T> getDataCopy() {
        // The copy is shallow and skips the thread check.
        return new ArrayList<>(data);
    }


    /**
     * 获取数据的List
     *
     * @return 数据List
     */
    protected List<T> getData() {
        assertMainThread("getData()");
        return data;
    }

    /**
     * 获取Item的个数
     *
     * @return Item的个数
     */
    @Override
    public int getCount() {
        assertMainThread("getCount()");
        return data.size();
    }

    /**
     * 获取对应位置的Item的数据
     *
     * @param position 位置
     * @return Item的数据
     */
    @Override
    public T getItem(int position) {
        assertMainThread("getItem(int position)");
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes when the list is reloaded.
        return position;
    }

    // 非主线程调用时只上报警告日志，不抛异常
    private void assertMainThread(String methodName) {
        // A thread with no looper gets null from myLooper(), which also differs from the main
        // looper and is logged.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            final String logMessage = String.format(
                    "%s.%s Not called in main thread: %s",
                    getClass().getSimpleName(),
                    methodName,
                    Thread.currentThread().toString()
            );
            TrackerModuleInfo trackerModuleInfo = TrackerModuleInfo.APP_MODULE;
            MBTracker.create(trackerModuleInfo)
                    .log(LogLevel.WARNING, logMessage)
                    .track();
        }
    }
}
