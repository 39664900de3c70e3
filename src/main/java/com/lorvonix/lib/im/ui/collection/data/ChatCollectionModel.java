/*
 * Wraps three POST endpoints for favourites behind static calls. collect turns a message into a
 * type and JSON pair through MsgCollectionModel, sends it at once and reports the outcome with
 * toasts. list and delete only return the Call, and the caller runs it. All three calls send the
 * same CollectRequest body with just the fields each one needs. Items come back as CollectionItem,
 * which decodes its kept model on first use and caches it in a transient field.
 */
package com.lorvonix.lib.im.ui.collection.data;

import android.content.Context;

import androidx.core.util.Pair;

import com.lorvonix.lib.commonbusiness.ymmbase.network.callback.YmmBizCallback;
import com.lorvonix.lib.commonbusiness.ymmbase.restful.bean.IGsonBean;
import com.lorvonix.lib.commonbusiness.ymmbase.restful.bean.JsonResult;
import com.lorvonix.lib.commonbusiness.ymmbase.util.ToastUtil;
import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.network.core.Call;
import com.lorvonix.lib.network.core.ServiceManager;
import com.mb.lib.network.response.BaseResponse;

import java.io.Serializable;
import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The user's favourites on the server: a message is stored as its type and its MsgCollectionModel
 * JSON.
 */
public class ChatCollectionModel {

    /**
     * Stores the message as a favourite; a message of a type that cannot be kept is refused.
     */
    public static void collect(Context context, YmmMsg msg) {
        // A null pair means this message type has no favourite form, so the user gets a toast and
        // no request is sent.
        Pair<Integer, String> model = MsgCollectionModel.convertToCollectModel(msg);
        if (model == null) {
            ToastUtil.showToast(context, "该消息不支持收藏");
            return;
        }
        CollectRequest request = new CollectRequest();
        request.favoriteType = model.first;
        request.collection = model.second;
        // Only onBizSuccess is overridden, so any other outcome gets whatever YmmBizCallback does
        // by default.
        ServiceManager.getService(Service.class).addFavorite(request)
                .enqueue(context, new YmmBizCallback<BaseResponse>(context) {
                    @Override
                    public void onBizSuccess(BaseResponse data) {
                        ToastUtil.showToast(context, "收藏成功");
                    }
                });
    }

    public static Call<JsonResult<List<CollectionItem>>> list() {
        // The list body is a new request with none of its fields set.
        return ServiceManager.getService(Service.class).getFavorites(new CollectRequest());
    }

    public static Call<BaseResponse> delete(CollectionItem item) {
        CollectRequest request = new CollectRequest();
        // Only the id names the favourite to delete; the type and collection fields keep their
        // defaults.
        request.favoriteId = item.favoriteId;
        return ServiceManager.getService(Service.class).deleteFavorite(request);
    }

    interface Service {
        @POST("/ymm-im-app/favorite/add")
        Call<BaseResponse> addFavorite(@Body CollectRequest request);

        @POST("/ymm-im-app/favorite/list")
        Call<JsonResult<List<CollectionItem>>> getFavorites(@Body CollectRequest request);

        @POST("/ymm-im-app/favorite/delete")
        Call<BaseResponse> deleteFavorite(@Body CollectRequest request);
    }

    /**
     * One body type serves add, list and delete, and each call fills only its own fields.
     */
    static class CollectRequest implements IGsonBean {
        long favoriteId;
        int favoriteType;
        String collection;
    }

    /**
     * One favourite: its type (MsgCollectionModel.FAV_TYPE_*), the time it was kept and the kept
     * model as JSON.
     */
    public static class CollectionItem implements IGsonBean, Serializable {
        public long favoriteId;
        public int favoriteType;
        public long favoriteTime;
        public String collection;
        /**
         * transient leaves the decoded model out of Java serialisation, so a serialised item
         * carries only the raw collection JSON and decodes it again after it is read back.
         */
        private transient Object collectModel;

        /**
         * Decodes on the first call and caches the result. If parseCollectModel returns null, the
         * parse runs again on every call, because null also means not yet decoded.
         */
        public Object getCollectModel() {
            if (collectModel == null) {
                collectModel = MsgCollectionModel.parseCollectModel(favoriteType, collection);
            }
            return collectModel;
        }
    }
}
