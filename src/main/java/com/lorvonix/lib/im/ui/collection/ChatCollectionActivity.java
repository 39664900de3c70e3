/*
 * Lists the favourites fetched from ChatCollectionModel and returns the tapped one to the caller
 * as the activity result. A load runs on create and again after each successful delete. Each load
 * replaces the adapter's data and sets the empty view. CollectAdapter is built with this activity,
 * which implements its OnCollectOperateListener.
 */
package com.lorvonix.lib.im.ui.collection;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvonix.lib.commonbusiness.ymmbase.network.callback.YmmBizCallback;
import com.lorvonix.lib.commonbusiness.ymmbase.restful.bean.JsonResult;
import com.lorvonix.lib.im.bean.UserInfo;
import com.lorvonix.lib.im.ui.collection.adapter.CollectAdapter;
import com.lorvonix.lib.im.ui.collection.data.ChatCollectionModel;
import com.lorvonix.lib.im.ui.collection.data.ChatCollectionModel.CollectionItem;
import com.lorvonix.lib.im.ui.easeui.R;
import com.mb.lib.network.response.BaseResponse;

import java.util.List;

/**
 * The user's favourites, each row drawn by its type. A tap hands the item back to the chat
 * ("data_collection_model"), a long press deletes it.
 */
public class ChatCollectionActivity extends Activity implements CollectAdapter.OnCollectOperateListener {

    private CollectAdapter adapter;
    private View emptyView;

    /**
     * Start it for a result to receive the picked item when a row is tapped.
     */
    public static Intent buildIntent(Context context, String conversationId, UserInfo otherUserInfo) {
        Intent intent = new Intent(context, ChatCollectionActivity.class);
        intent.putExtra("conversation_id", conversationId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_collection);
        emptyView = findViewById(R.id.empty);
        RecyclerView list = findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CollectAdapter(this);
        list.setAdapter(adapter);
        load();
    }

    private void load() {
        ChatCollectionModel.list().enqueue(this, new YmmBizCallback<JsonResult<List<CollectionItem>>>(this) {
            @Override
            public void onBizSuccess(JsonResult<List<CollectionItem>> result) {
                adapter.loadData(result.getData());
                // The empty view is decided after the data is loaded, so it follows what the
                // adapter actually holds.
                emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onClick(CollectionItem collectionItem) {
        // The item ends this screen at once. The caller reads it under the key set here.
        setResult(RESULT_OK, new Intent().putExtra("data_collection_model", collectionItem));
        finish();
    }

    @Override
    public void onLongClick(CollectionItem collectionItem) {
        // Deletes right away on a long press. The list is fetched again only after success, so a
        // failed delete leaves the rows as they were.
        ChatCollectionModel.delete(collectionItem).enqueue(this, new YmmBizCallback<BaseResponse>(this) {
            @Override
            public void onBizSuccess(BaseResponse data) {
                load();
            }
        });
    }
}
