/*
 * Base panel for one tab of a cargo picker. It inflates a loading view, a pull-to-refresh list and
 * an empty page, and leaves fetching to subclasses through query(refresh). Refresh and load-more
 * gestures from the pull-to-refresh layout call query. The subclass reports back through the four
 * success and failure hooks, which update the adapter, the empty page and the loading view. Each
 * row shows a cargo's route, truck, time and optional status, and its send button hands the item
 * to the listener passed to the constructor.
 */
package com.lorvonix.lib.im.ui.cargo.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvonix.lib.commonbusiness.merge.utils.FastClickUtil;
import com.lorvonix.lib.commonbusiness.ymmbase.ui.adapter.RecyclerAdapter;
import com.lorvonix.lib.commonbusiness.ymmbase.util.CollectionUtil;
import com.lorvonix.lib.commonbusiness.ymmbase.util.LifecycleUtils;
import com.lorvonix.lib.commonbusiness.ymmbase.util.StringUtil;
import com.lorvonix.lib.im.trade.data.CargoModel;
import com.lorvonix.lib.im.trade.data.TradeDataSource;
import com.lorvonix.lib.im.trade.data.TradeInfoFormatter;
import com.lorvonix.lib.im.ui.cargo.CargoDialog;
import com.lorvonix.lib.im.ui.collection.DividerItemDecorationExcludeLast;
import com.lorvonix.lib.im.ui.easeui.R;
import com.lorvonix.lib.ui.ptr.PTRInterface;
import com.lorvonix.lib.ui.ptr.YmmPtrLayout;

import java.util.List;

/**
 * ClassName: CargoDiv
 * Intro:    货源分Tab
 */
public abstract class CargoDiv extends FrameLayout {
    private Adapter mAdapter;
    /**
     * Gates onLoadMore: while true, a load-more gesture queries the next page; otherwise it only
     * ends load-more.
     */
    private boolean mHasMore = true;
    /**
     * Tracks whether the full-screen loading view is showing, so that repeated show or hide calls
     * do nothing.
     */
    private boolean mIsLoading;
    private YmmPtrLayout mPtr;
    private RecyclerView mList;
    private View mLoading;
    private View mEmptyPage;
    /**
     * Used when a row's send button is tapped, to check that the host is still active.
     */
    private Context  mContext;

    protected TradeDataSource tradeDataSource = new TradeDataSource();
    private CargoDialog.OnSendCargoListener onSendCargoListener;

    public CargoDiv(Context context, CargoDialog.OnSendCargoListener onSendCargoListener) {
        super(context);
        inflate(context, R.layout.fragment_cargo, this);
        mContext = getContext();
        this.onSendCargoListener = onSendCargoListener;
        initView();
    }

    private void initView() {
        mEmptyPage = findViewById(R.id.empty);
        mList = findViewById(R.id.list);
        mList.setLayoutManager(new LinearLayoutManager(getContext()));

        // list 添加分割线
        mList.addItemDecoration(new DividerItemDecorationExcludeLast(getContext(), DividerItemDecoration.VERTICAL, R.drawable.item_vertical_decoration_1));

        mAdapter = new Adapter();
        mList.setAdapter(mAdapter);

        mLoading = findViewById(R.id.loading);
        mPtr = findViewById(R.id.ptr);
        PtrCallback callback = new PtrCallback();
        // One callback object serves both gestures and routes them to query with refresh set to
        // true or false.
        mPtr.setOnLoadMoreListener(callback);
        mPtr.setOnRefreshListener(callback);


        // 默认首次进入必有loading
        showLoadingView();
        // Called after showLoadingView, so the loading view stays up until a subclass result hook
        // calls hideLoadingView.
        mPtr.refresh();
    }

    private void showLoadingView() {
        // The early return stops repeated calls from toggling the views again; the loading view
        // and the list container are swapped as a pair.
        if (mIsLoading) {
            return;
        }

        mIsLoading = true;
        mLoading.setVisibility(VISIBLE);
        mPtr.setVisibility(GONE);
    }

    private void hideLoadingView() {
        if (!mIsLoading) {
            return;
        }

        mIsLoading = false;
        mLoading.setVisibility(GONE);
        mPtr.setVisibility(VISIBLE);
    }

    /**
     * Subclasses return false to hide the status text on every row, whatever the data holds.
     */
    protected boolean showStatus() {
        return true;
    }

    /**
     * Implementations must end by calling onRefreshSuccess or onRefreshFailed when refresh is
     * true, and the load-more pair when it is false; otherwise the loading view and the
     * pull-to-refresh state stay pending.
     */
    protected abstract void query(boolean refresh);

    protected void onRefreshSuccess(List<CargoModel.CargoItem> cargoItemList) {
        // 刷新成功
        mPtr.onRefreshComplete(true);
        // This replaces the adapter contents. A null or empty result shows the empty page, hides
        // the list and tells the layout no more pages follow. For example, a first page of 10
        // items shows the list with load-more still enabled.
        mAdapter.loadData(cargoItemList);
        if (CollectionUtil.isEmpty(cargoItemList)) {
            mEmptyPage.setVisibility(VISIBLE);
            mList.setVisibility(GONE);
            mPtr.onLoadMoreComplete(false);
        } else {
            mEmptyPage.setVisibility(GONE);
            mList.setVisibility(VISIBLE);
            mPtr.onLoadMoreComplete(true);
        }

        hideLoadingView();
    }

    protected void onRefreshFailed() {
        // 刷新失败
        mPtr.onRefreshComplete(false);
        hideLoadingView();
    }

    protected void onLoadMoreSuccess(List<CargoModel.CargoItem> cargoItemList) {
        // An empty page ends load-more. For example, 0 items passes false, while 5 items passes
        // true and appends them after the existing rows.
        mPtr.onLoadMoreComplete(!CollectionUtil.isEmpty(cargoItemList));
        mAdapter.appendData(cargoItemList);
        hideLoadingView();
    }

    protected void onLoadMoreFailed() {
        // A load-more failure leaves the rows already shown untouched.
        mPtr.onLoadMoreError();
        hideLoadingView();
    }

    private class PtrCallback implements PTRInterface.OnLoadMoreListener, PTRInterface.OnRefreshListener {

        @Override
        public void onLoadMore() {
            if (mHasMore) {
                query(false);
            } else {
                mPtr.onLoadMoreComplete(false);
            }
        }

        @Override
        public void onRefresh() {
            query(true);
        }
    }

    private class Adapter extends RecyclerAdapter<CargoModel.CargoItem, DataBindHolder<CargoModel.CargoItem>> {

        @Override
        public DataBindHolder<CargoModel.CargoItem> onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CargoHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_cargo, parent, false));
        }

        @Override
        public void onBindViewHolder(DataBindHolder<CargoModel.CargoItem> holder, int position) {
            holder.bindData(getItem(position));
        }
    }

    private class CargoHolder extends DataBindHolder<CargoModel.CargoItem> {
        TextView tvLocation;
        TextView tvStatus;
        TextView tvTruck;
        TextView tvTime;
        View btnSend;

        public CargoHolder(View itemView) {
            super(itemView);

            tvLocation = itemView.findViewById(R.id.location);
            tvStatus = itemView.findViewById(R.id.status);
            tvTruck = itemView.findViewById(R.id.truck);
            tvTime = itemView.findViewById(R.id.time);
            btnSend = itemView.findViewById(R.id.send);
        }

        @Override
        public void bindData(final CargoModel.CargoItem data) {
            // The route text comes from the formatter, which combines the secured-transaction flag
            // with the location.
            tvLocation.setText(TradeInfoFormatter.formatCargoStartEndTitleWithLogo(data.getSecuredTran(), data.getLocation()));
            tvTruck.setText(data.getTruck());
            tvTime.setText(data.getTimeStr());

            // Status is hidden when it is empty or when the subclass turns it off through
            // showStatus.
            if (StringUtil.isEmpty(data.getCargoStatus()) || !showStatus()) {
                tvStatus.setVisibility(GONE);
            } else {
                tvStatus.setVisibility(VISIBLE);
                tvStatus.setText(data.getCargoStatus());
            }

            btnSend.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rapid repeated taps are dropped before any send.
                    if (!FastClickUtil.isCanClick()) {
                        return;
                    }
                    // The listener is called only while the hosting context is still active, so a
                    // tap after the screen closes is ignored.
                    if (LifecycleUtils.isActive(mContext)) {
                        onSendCargoListener.onSend(data);
                    }
                }
            });
        }
    }

    /**
     * Lets the adapter bind any row through a single bindData call, whatever the concrete holder
     * is.
     */
    private abstract class DataBindHolder<T> extends RecyclerView.ViewHolder {

        public DataBindHolder(View itemView) {
            super(itemView);
        }

        public abstract void bindData(T data);
    }

}
