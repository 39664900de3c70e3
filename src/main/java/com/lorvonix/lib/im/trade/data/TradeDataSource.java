/*
 * Loads cargo lists for the IM trade screens and delivers each result as a list of
 * CargoModel.CargoItem through RequestCargoItemCallBack. One method fetches the shipper's current
 * cargo in one request. The other three page through shipper history, driver visitor history and
 * driver quote records, and each keeps its own cursor fields on the instance. A refresh call
 * resets its cursor, and a load-more call either fetches the next page or returns an empty list
 * when no pages remain. Network results come through YmmBizCallback, and the visitor history is
 * fetched on a background scheduler and then posted to the main thread.
 */
package com.lorvonix.lib.im.trade.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lorvonix.biz.cargo.api.CargoPluginService;
import com.lorvonix.lib.account.AccountService;
import com.lorvonix.lib.commonbusiness.merge.request.PageRequest;
import com.lorvonix.lib.commonbusiness.ymmbase.network.callback.ErrorInfo;
import com.lorvonix.lib.commonbusiness.ymmbase.network.callback.YmmBizCallback;
import com.lorvonix.lib.commonbusiness.ymmbase.util.ContextUtil;
import com.lorvonix.lib.commonbusiness.ymmbase.util.JsonUtil;
import com.lorvonix.lib.componentcore.ApiManager;
import com.lorvonix.lib.im.trade.listener.RequestCargoItemCallBack;
import com.lorvonix.lib.im.trade.request.OffShelveCargoRequest;
import com.lorvonix.lib.im.trade.request.QuoteRecordRequest;
import com.lorvonix.lib.im.trade.response.MyCargoListResp;
import com.lorvonix.lib.im.trade.response.OffShelveCargoResponse;
import com.lorvonix.lib.im.trade.response.QuoteRecordResp;
import com.lorvonix.lib.network.core.Call;
import com.lorvonix.lib.schedulers.impl.Action;
import com.lorvonix.lib.schedulers.impl.MBSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Each instance holds its own paging cursors, so screens that share an instance also share their
 * positions.
 */
public class TradeDataSource {

    /**
     * Static, so every TradeDataSource uses the same CargoModel; the quote query is called
     * statically on the class instead.
     */
    private static CargoModel cargoModel = new CargoModel();

    /**
     * 货主的历史货数据
     */
    private int driver_cargo_visitor_history_index;
    /**
     * Starts as Integer.MAX_VALUE so that the equality check in getDriverVisitorHistoryList cannot
     * stop paging before the first response sets the real count.
     */
    private int driver_cargo_visitor_history_page_count;

    /**
     * 司机报价货源
     */
    private int quote_param_index;
    /**
     * Integer.MAX_VALUE until a non-empty page arrives, so the first request is never blocked by
     * the total check.
     */
    private int quote_page_total;

    /**
     * 货主我的历史货源
     */
    private long myHistoryCargoRequestAfter;
    /**
     * Cursor pair for shipper history: after is sent with each request and replaced by the value
     * in each response.
     */
    private boolean myHistoryCargoHasMore;

    /**
     * Page size for all three paged loads.
     */
    private static final int PAGE_COUNT = 5;
    /**
     * Bound to the main looper so that the plugin callback's results are applied on the main
     * thread.
     */
    private Handler mainHandler;

    public TradeDataSource() {
        myHistoryCargoRequestAfter = 0;
        myHistoryCargoHasMore = true;
        quote_param_index = 1;
        quote_page_total = Integer.MAX_VALUE;
        driver_cargo_visitor_history_index = 0;
        driver_cargo_visitor_history_page_count = Integer.MAX_VALUE;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 货主我的货源
     */
    public void getShipperPublishCargoList(Context context, RequestCargoItemCallBack callback) {
        // One request with fixed arguments and no cursor field, so every call fetches the same
        // range again.
        cargoModel.queryShipperPublishCargoes(new PageRequest(0, Long.MAX_VALUE, 500))
                .enqueue(context, new YmmBizCallback<MyCargoListResp>(context) {
                    @Override
                    public void onBizSuccess(MyCargoListResp myCargoListResp) {
                        if (callback != null) {
                            callback.onSuccess(CargoInfo.parse(myCargoListResp.getList()));
                        }
                    }

                    @Override
                    public void onError(Call<MyCargoListResp> call, ErrorInfo error) {
                        // The base class's error handling runs before the caller is told.
                        super.onError(call, error);
                        if (callback != null) {
                            callback.onError();
                        }
                    }
                });
    }

    /**
     * 货主我的历史货源
     */
    public void getShipperHistoryCargoList(Context context, boolean isRefresh, RequestCargoItemCallBack callBack) {
        // Refresh resets the cursor before the request is built, so it always fetches from the
        // start and ignores the has-more flag.
        if (isRefresh) {
            myHistoryCargoRequestAfter = 0;
            myHistoryCargoHasMore = true;
        }
        OffShelveCargoRequest request = new OffShelveCargoRequest();
        request.setStart(0);
        request.setEnd(0);
        request.setDate(0);
        request.setCount(PAGE_COUNT);
        request.setExpireCargoFlag(1);
        request.setAfter(myHistoryCargoRequestAfter);
        // Checked after the request is built; a load-more with no remaining pages returns an empty
        // list without a network call.
        if (!isRefresh && !myHistoryCargoHasMore) {
            if (callBack != null) {
                callBack.onSuccess(new ArrayList<>());
            }
            return;
        }
        cargoModel.queryShipperHistoryCargoes(request).enqueue(context, new YmmBizCallback<OffShelveCargoResponse>(context) {
            @Override
            public void onBizSuccess(OffShelveCargoResponse offShelveCargoResponse) {
                // The cursor and has-more flag change only on success, so a failed load-more
                // retries the same position.
                myHistoryCargoRequestAfter = offShelveCargoResponse.getAfter();
                // More pages are assumed only while the response's all value is 0; any other value
                // ends load-more.
                myHistoryCargoHasMore = offShelveCargoResponse.getAll() == 0;
                if (callBack != null) {
                    callBack.onSuccess(OffshelveItem.parse(offShelveCargoResponse.getCargoItems()));
                }
            }

            @Override
            public void onError(Call<OffShelveCargoResponse> call, ErrorInfo error) {
                super.onError(call, error);
                if (callBack != null) {
                    callBack.onError();
                }
            }
        });
    }

    /**
     * 司机端 查看货主历史记录
     */
    public void getDriverVisitorHistoryList(boolean isRefresh, RequestCargoItemCallBack callBack) {

        // Refresh requests index 0 without incrementing; each later call first checks the page
        // count and then advances the index by one.
        if (isRefresh) {
            driver_cargo_visitor_history_index = 0;
            driver_cargo_visitor_history_page_count = Integer.MAX_VALUE;
        } else {
            if (driver_cargo_visitor_history_page_count == driver_cargo_visitor_history_index) {
                if (callBack != null) {
                    callBack.onSuccess(new ArrayList<>());
                }
                return;
            }
            ++driver_cargo_visitor_history_index;
        }

        // The index is copied here, so the background action sends the value for this call even if
        // a later call changes the field first.
        final int requestIndex = driver_cargo_visitor_history_index;
        MBSchedulers.background().schedule(new Action() {
            @Override
            public void action() {
                // The plugin service is looked up on the background thread each time; its callback
                // supplies the JSON strings and the total item count.
                CargoPluginService cargoPluginService = ApiManager.getImpl(CargoPluginService.class);
                cargoPluginService.getHistroyCargoDetails(requestIndex, PAGE_COUNT, new CargoPluginService.HistroyCargoDetailsCallback() {
                    @Override
                    public void getHistroyCargoDetails(List<String> content, final int totleCount) {
                        final List<CargoHistoryInfo> cargoHistoryInfos = new ArrayList<>();
                        // Null or empty content gives an empty list, but the page count is still
                        // recalculated from the total.
                        if (content != null && content.size() > 0) {
                            for (int i = 0; i < content.size(); i++) {
                                CargoHistoryInfo info = JsonUtil
                                        .fromJson(content.get(i), CargoHistoryInfo.class);
                                cargoHistoryInfos.add(info);
                            }
                        }
                        // Ceiling division of the total by PAGE_COUNT, for example 12 items gives
                        // 3 pages and 10 items gives 2. This is stored inside the post, on the
                        // main thread.
                        final int pageCount = totleCount % PAGE_COUNT == 0 ? totleCount / PAGE_COUNT : totleCount / PAGE_COUNT + 1;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                driver_cargo_visitor_history_page_count = pageCount;
                                if (callBack != null) {
                                    // CargoHistoryInfo.parse converts the decoded entries on the
                                    // main thread, just before they are delivered.
                                    callBack.onSuccess(CargoHistoryInfo.parse(cargoHistoryInfos));
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     *   司机 我的货源 - 曾经报价的货源
     */
    public void getDriverQuoteCargoList(Context context, boolean isRefresh, RequestCargoItemCallBack callBack) {

        // Refresh restarts at page 1 and lifts the total limit again until a response sets it.
        if (isRefresh) {
            quote_param_index = 1;
            quote_page_total = Integer.MAX_VALUE;
        }

        // Logged-out users get an empty list without a request, even on refresh.
        boolean isLogin = ApiManager.getImpl(AccountService.class).isLogin(ContextUtil.get());

        // Pages are 1-based here. Loading stops once the next index exceeds the server's total page
        // count.
        if (quote_param_index > quote_page_total || !isLogin) {
            if (callBack != null) {
                callBack.onSuccess(new ArrayList<>());
            }
            return;
        }
        CargoModel.queryDriverQuoteCargoes(new QuoteRecordRequest(quote_param_index, PAGE_COUNT)).enqueue(context, new YmmBizCallback<QuoteRecordResp>(context) {
            @Override
            public void onBizSuccess(QuoteRecordResp quoteRecordResp) {

                PageData<QuoteRecordInfo> pageData = quoteRecordResp.getData();

                // An empty or missing page leaves the index and total unchanged, so the next call
                // asks for the same page again.
                if(pageData == null || pageData.getList() == null || pageData.getList().size() == 0) {
                    if (callBack != null) {
                        callBack.onSuccess(new ArrayList<>());
                    }
                    return;
                }

                // With totalPages 2, page 1 moves the index to 2 and page 2 moves it to 3. The
                // next call then finds 3 greater than 2 and returns an empty list without a
                // request.
                quote_page_total = pageData.getTotalPages();
                ++quote_param_index;

                if (callBack != null) {
                    callBack.onSuccess(QuoteRecordInfo.parse(pageData.getList()));
                }
            }

            @Override
            public void onError(Call<QuoteRecordResp> call, ErrorInfo error) {
                // The cursor stays unchanged on error, so the same page is requested on the next
                // call.
                super.onError(call, error);
                if (callBack != null) {
                    callBack.onError();
                }
            }
        });


    }

}
