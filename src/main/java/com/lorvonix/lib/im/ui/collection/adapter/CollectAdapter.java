/*
 * Shows a list of saved chat items, choosing one row layout per favorite type and passing taps to
 * a caller-supplied listener. getItemViewType returns each item's favoriteType,
 * onCreateDataBindHolder maps that number to the matching holder and layout, and onBindViewHolder
 * hands the item to the holder's bindData before attaching click handlers. Each holder checks that
 * the item's parsed model has the class its layout expects and hides the row otherwise. Items from
 * getItem must be CollectionItem instances, since both the type lookup and the bind cast to it.
 */
package com.lorvonix.lib.im.ui.collection.adapter;

import static com.lorvonix.lib.im.ui.collection.data.MsgCollectionModel.FAV_TYPE_CARGO;
import static com.lorvonix.lib.im.ui.collection.data.MsgCollectionModel.FAV_TYPE_IMG;
import static com.lorvonix.lib.im.ui.collection.data.MsgCollectionModel.FAV_TYPE_POS;
import static com.lorvonix.lib.im.ui.collection.data.MsgCollectionModel.FAV_TYPE_TEXT;
import static com.lorvonix.lib.im.ui.collection.data.MsgCollectionModel.FAV_TYPE_VIDEO;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvonix.lib.commonbusiness.merge.utils.FastClickUtil;
import com.lorvonix.lib.commonbusiness.ymmbase.config.UrlReaderAdapter;
import com.lorvonix.lib.commonbusiness.ymmbase.ui.adapter.RecyclerAdapter;
import com.lorvonix.lib.im.base.util.ContextUtil;
import com.lorvonix.lib.im.ui.collection.TimeUtils;
import com.lorvonix.lib.im.ui.collection.data.ChatCollectionModel.CollectionItem;
import com.lorvonix.lib.im.ui.collection.data.MsgCollectionModel.CargoMsgModel;
import com.lorvonix.lib.im.ui.collection.data.MsgCollectionModel.LocationMsgModel;
import com.lorvonix.lib.im.ui.collection.data.MsgCollectionModel.PicMsgModel;
import com.lorvonix.lib.im.ui.collection.data.MsgCollectionModel.TxtMsgModel;
import com.lorvonix.lib.im.ui.collection.data.MsgCollectionModel.VideoMsgModel;
import com.lorvonix.lib.im.ui.easeui.R;
import com.lorvonix.lib.loader.ImageLoader;
import com.lorvonix.lib.util.DensityUtil;

public class CollectAdapter extends RecyclerAdapter {
    /**
     * Callback for row gestures; both methods receive the CollectionItem bound at the tapped
     * position.
     */
    public interface OnCollectOperateListener {
        void onLongClick(CollectionItem collectionItem);

        void onClick(CollectionItem collectionItem);
    }

    /**
     * Both click handlers call this without a null check, so the constructor must be given a
     * non-null listener.
     */
    private OnCollectOperateListener mListener;

    public CollectAdapter(OnCollectOperateListener listener) {
        this.mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Delegates so that holders are typed as DataBindHolder of CollectionItem, letting binding
        // call bindData without further casts.
        return onCreateDataBindHolder(parent, viewType);
    }

    public DataBindHolder<CollectionItem> onCreateDataBindHolder(ViewGroup parent, int viewType) {
        // viewType is an item's favoriteType from getItemViewType, so each case is one FAV_TYPE
        // constant; inflating with attachToRoot false leaves adding the row to RecyclerView.
        switch (viewType) {
            case FAV_TYPE_TEXT:
                return new TextHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_collection_text, parent, false));
            case FAV_TYPE_IMG:
                return new ImgHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_collection_img, parent, false));
            case FAV_TYPE_POS:
                return new PosHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_collection_pos, parent, false));
            case FAV_TYPE_VIDEO:
                return new VideoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_collection_video, parent, false));
            case FAV_TYPE_CARGO:
                return new CargoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_collection_cargo, parent, false));
            // Any other type, including the deprecated value 4, gets a TextHolder over a bare View
            // with no inflated layout.
            default:
                return new TextHolder(new View(parent.getContext()));
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast makes Java resolve this call to the DataBindHolder overload below rather than
        // to this method again.
        onBindViewHolder((DataBindHolder<CollectionItem>) holder, position);
    }

    public void onBindViewHolder(DataBindHolder<CollectionItem> holder, int position) {
        // The handlers below capture this object, so a tap reports the item as it was at bind
        // time.
        CollectionItem collectionItem = (CollectionItem) getItem(position);
        holder.bindData(collectionItem);

        // Handlers are replaced on every bind because recycled holders move between positions.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mListener.onLongClick(collectionItem);
                // Returning true consumes the long press, so the ordinary click handler does not
                // also fire for it.
                return true;
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks reach the listener only when FastClickUtil.isCanClick() allows them;
                // rejected taps are dropped silently.
                if (!FastClickUtil.isCanClick()) {
                    return;
                }
                mListener.onClick(collectionItem);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // The stored type becomes the view type, so onCreateDataBindHolder receives the same
        // number; for example, 2 yields an ImgHolder.
        return ((CollectionItem) getItem(position)).favoriteType;
    }


    private static class TextHolder extends DataBindHolder<CollectionItem> {
        private TextView content;
        private TextView time;

        public TextHolder(View itemView) {
            super(itemView);
            content = (TextView) itemView.findViewById(R.id.content);
            time = (TextView) itemView.findViewById(R.id.time);
        }

        @Override
        public void bindData(CollectionItem item) {
            // A model of any other class, or null, hides the row instead of binding, since
            // instanceof is false for null.
            if (!(item.getCollectModel() instanceof TxtMsgModel)) {
                hideItemView();
                return;
            }

            TxtMsgModel txtMsgModel = (TxtMsgModel) item.getCollectModel();
            content.setText(txtMsgModel.content);

            // favoriteTime is the item's save time; every holder formats it through TimeUtils in
            // the same way.
            time.setText(TimeUtils.formatTime(item.favoriteTime));
        }
    }

    private static class ImgHolder extends DataBindHolder<CollectionItem> {
        /**
         * Converts 90dp to pixels with the app's display metrics, once per holder; at density 3.0
         * this is 270 px, used for both width and height.
         */
        private final int THUMBNAIL_SIZE = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, ContextUtil.get().getResources().getDisplayMetrics());
        private ImageView img;
        private TextView time;

        public ImgHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img);
            time = itemView.findViewById(R.id.time);
        }

        @Override
        public void bindData(CollectionItem item) {
            if (!(item.getCollectModel() instanceof PicMsgModel)) {
                hideItemView();
                return;
            }

            PicMsgModel picMsgModel = (PicMsgModel) item.getCollectModel();

            // Prefers the thumbnail and falls back to the full image only when thumb_url is null
            // or empty; either address passes through UrlReaderAdapter.
            String imgUrl = TextUtils.isEmpty(picMsgModel.thumb_url)
                    ? UrlReaderAdapter.get().getImageUrl(picMsgModel.url)
                    : UrlReaderAdapter.get().getImageUrl(picMsgModel.thumb_url);

            // Loads into a THUMBNAIL_SIZE square, center-cropped, showing the placeholder drawable
            // until the image arrives.
            ImageLoader
                    .with(itemView.getContext())
                    .load(imgUrl)
                    .size(THUMBNAIL_SIZE, THUMBNAIL_SIZE)
                    .placeHolder(R.drawable.placeholder)
                    .centerCrop()
                    .into(img);

            time.setText(TimeUtils.formatTime(item.favoriteTime));
        }
    }

    /**
     * Row for FAV_TYPE_POS items showing the place title (addressName), the street address and the
     * save time.
     */
    private static class PosHolder extends DataBindHolder<CollectionItem> {
        private TextView name;
        private TextView address;
        private TextView time;

        public PosHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            address = (TextView) itemView.findViewById(R.id.address);
            time = (TextView) itemView.findViewById(R.id.time);
        }

        @Override
        public void bindData(CollectionItem item) {
            if (!(item.getCollectModel() instanceof LocationMsgModel)) {
                hideItemView();
                return;
            }

            LocationMsgModel locationMsgModel = (LocationMsgModel) item.getCollectModel();
            name.setText(locationMsgModel.addressName);
            address.setText(locationMsgModel.address);
            time.setText(TimeUtils.formatTime(item.favoriteTime));

        }
    }

    private static class VideoHolder extends DataBindHolder<CollectionItem> {
        private ImageView mIvCover;
        private TextView mTvTime;


        public VideoHolder(View itemView) {
            super(itemView);
            mIvCover = (ImageView) itemView.findViewById(R.id.video_cover);
            mTvTime = (TextView) itemView.findViewById(R.id.time);
        }

        @Override
        public void bindData(CollectionItem item) {
            if (!(item.getCollectModel() instanceof VideoMsgModel)) {
                hideItemView();
                return;
            }

            Context context = itemView.getContext();

            VideoMsgModel videoMsgModel = (VideoMsgModel) item.getCollectModel();

            // Unlike ImgHolder, there is no fallback here: the cover always comes from thumb_url.
            String thumbUrl = UrlReaderAdapter.get().getImageUrl(videoMsgModel.thumb_url);
            // Requests the same 90dp square as ImgHolder, but converts it with DensityUtil against
            // the view's context.
            ImageLoader.with(context)
                    .load(thumbUrl)
                    .size(DensityUtil.dip2px(context, 90), DensityUtil.dip2px(context, 90))
                    .placeHolder(R.drawable.placeholder)
                    .centerCrop()
                    .into(mIvCover);

            mTvTime.setText(TimeUtils.formatTime(item.favoriteTime));
        }
    }

    /**
     * Row for FAV_TYPE_CARGO items showing the route, the goods description and the save time.
     */
    private static class CargoHolder extends DataBindHolder<CollectionItem> {
        private TextView mTvRoute;
        private TextView mTvGoods;
        private TextView mTvTime;

        public CargoHolder(View itemView) {
            super(itemView);
            mTvRoute = (TextView) itemView.findViewById(R.id.tv_route);
            mTvGoods = (TextView) itemView.findViewById(R.id.tv_goods);
            mTvTime = (TextView) itemView.findViewById(R.id.time);
        }

        @Override
        public void bindData(CollectionItem item) {
            if (!(item.getCollectModel() instanceof CargoMsgModel)) {
                hideItemView();
                return;
            }

            // The instanceof check above guarantees that both casts succeed.
            mTvRoute.setText(((CargoMsgModel) item.getCollectModel()).route);
            mTvGoods.setText(((CargoMsgModel) item.getCollectModel()).goods);
            mTvTime.setText(TimeUtils.formatTime(item.favoriteTime));
        }
    }

}
