/*
 * Inflates a layout holding a RecyclerView and an empty hint, and binds SearchResultUser rows into
 * it. showResult copies the results into the adapter and stores the input. Each row's bind then
 * uses that input to colour the first match in the shown name. reset empties the list and hides
 * both views. Tapping a row builds a chat route from the user's conversation type and id and opens
 * it through XRouter.
 */
package com.lorvonix.lib.im.ui.search;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvonix.lib.commonbusiness.ymmbase.config.UrlReaderAdapter;
import com.lorvonix.lib.im.ui.easeui.R;
import com.lorvonix.lib.loader.ImageLoader;
import com.lorvonix.lib.ui.recyclerview.adapter.DefaultRecyclerAdapter;
import com.lorvonix.lib.ui.recyclerview.adapter.RecyclerViewHolder;
import com.lorvonix.lib.xavier.XRouter;

import java.util.ArrayList;

/**
 * Lists the found users with the input marked in their names; a tap opens the chat. No match
 * shows the empty hint.
 */
public class SearchResultViewImp implements ISearchResultView {

    private final Context mContext;
    private final View mView;
    private final RecyclerView mResultList;
    private final TextView mEmptyView;
    private final ResultAdapter mAdapter;
    /**
     * Set by showResult before the adapter is notified, so rows bound after that call use the new
     * input for highlighting. reset leaves it as it was.
     */
    private String mInput;

    public SearchResultViewImp(Context context) {
        mContext = context;
        // The view is inflated with no parent, so it gets no layout params from the XML root; the
        // next line sets them to fill the host.
        mView = LayoutInflater.from(context).inflate(R.layout.im_search_result_view, null);
        mView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mResultList = mView.findViewById(R.id.rv_search_result);
        mEmptyView = mView.findViewById(R.id.tv_search_empty);
        mAdapter = new ResultAdapter(context);
        mResultList.setLayoutManager(new LinearLayoutManager(context));
        mResultList.setAdapter(mAdapter);
    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public void showResult(SearchResultUser result) {
        mInput = result.getInputString();
        // The old results are dropped before the new ones go in, so a result with no users clears
        // the list.
        mAdapter.mData.clear();
        mAdapter.mData.addAll(result.getResultList());
        mAdapter.notifyDataSetChanged();
        // After a result, exactly one of the list and the hint is visible. For example, zero users
        // shows only the hint.
        boolean empty = mAdapter.mData.isEmpty();
        mResultList.setVisibility(empty ? View.GONE : View.VISIBLE);
        mEmptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    @Override
    public void reset() {
        // After reset neither view shows, unlike an empty result, which shows the hint.
        mAdapter.clear();
        mResultList.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
    }

    /**
     * Colours only the first occurrence of the input, matching case exactly through indexOf. For
     * example, the name "abcab" with input "ab" colours characters 0 to 2 only. An empty name or
     * input returns the name unchanged, and no match returns it without a span.
     */
    private CharSequence highlight(String name) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(mInput)) {
            return name;
        }
        SpannableString text = new SpannableString(name);
        int start = name.indexOf(mInput);
        if (start >= 0) {
            text.setSpan(new ForegroundColorSpan(Color.parseColor("#FF2A7DE1")), start, start + mInput.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    /**
     * The plug-in's own chat route for the conversation type: customer service, driver team or an
     * ordinary chat.
     */
    private static String chatUri(SearchResultUser.ItemBean item) {
        // Types 4 and 6 open their own pages, and any other type opens the ordinary chat. The
        // driver-chat route names its parameter userid, while the other two use user_id.
        switch (item.conversationType) {
            case 4:
                return "ymm://im/customerservice?user_id=" + item.fromUserId;
            case 6:
                return "ymm://im/driver-chat?userid=" + item.fromUserId;
            default:
                return "ymm://im/chat?user_id=" + item.fromUserId;
        }
    }

    private class ResultAdapter extends DefaultRecyclerAdapter<SearchResultUser.ItemBean> {

        ResultAdapter(Context context) {
            // Starts with an empty list, which showResult fills through mData.
            super(new ArrayList<>(), context);
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return R.layout.im_search_result_item;
        }

        @Override
        public void bindData(RecyclerViewHolder holder, int position, SearchResultUser.ItemBean item) {
            ImageLoader.with(mContext).load(UrlReaderAdapter.get().getImageUrl(item.avatarUrl))
                    .placeHolder(R.drawable.ic_default_pic_avatar).round(3).centerCrop().into(holder.getImageView(R.id.iv_avatar));
            // 有备注时显示 备注(昵称)
            String name = TextUtils.isEmpty(item.resultMemoName) ? item.resultUserName
                    : item.resultMemoName + "(" + item.resultUserName + ")";
            // The highlight runs over the combined memo(name) text, so the first match in either
            // part is coloured.
            holder.setText(R.id.tv_name, highlight(name));
            // The listener captures the item from this bind, so a recycled holder always opens the
            // chat of the row it currently shows.
            holder.itemView.setOnClickListener(v -> XRouter.resolve(mContext, chatUri(item)).start(mContext));
        }
    }
}
