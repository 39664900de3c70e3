/*
 * Serves banner pages to a ViewPager as ImageViews taken from a ViewPool. With more than one item
 * it reports Integer.MAX_VALUE pages and maps each position to an item by modulo, so the pager
 * loops endlessly. instantiateItem asks the subclass to load each image and forwards clicks to it,
 * while destroyItem clears the view and returns it to the pool. getItemPosition always answers
 * POSITION_NONE, so notifyDataSetChanged rebuilds every page.
 */
package com.lorvonix.lib.ui.banner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.lorvonix.lib.ui.util.PixelUtil;
import com.lorvonix.lib.ui.util.ViewPool;

import java.util.ArrayList;

public abstract class BannerAdapter extends PagerAdapter {

    private Context mContext;
    private ArrayList<BannerItem> items;
    private int screenWidth;

    public BannerAdapter(Context mContext) {
        super();

        this.mContext = mContext;
        // The pool's newInstance supplies a fresh center-cropped ImageView built with the
        // adapter's context.
        viewPool = new ViewPool<ImageView>() {

            @Override
            protected ImageView newInstance() {
                ImageView iv = createImageView();
                return iv;
            }

            protected ImageView createImageView() {
                ImageView imageView = new ImageView(BannerAdapter.this.mContext);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                return imageView;
            }
        };

        screenWidth = PixelUtil.getWidthPixels(mContext);
    }

    @Override
    public int getCount() {
        if (items != null) {
            // More than one item pages endlessly
            return items.size() > 1 ? Integer.MAX_VALUE : items.size();
        }
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ImageView iv = ((ImageView) object);
        // Clearing the bitmap before pooling stops a reused view from showing the old image while
        // its next image loads.
        iv.setImageBitmap(null);
        container.removeView(iv);
        viewPool.recycle(iv);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView iv = viewPool.getView();
        // With no items, or a negative position, the pooled view is still added but left blank and
        // not clickable.
        if (items != null && position >= 0 && !items.isEmpty()) {
            // With 3 items, page 1000 maps to index 1000 % 3 = 1.
            final int index = position % items.size();
            final BannerItem item = items.get(index);
            loadImage(iv, item.getUrl());
            iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onclickListener(item);
                }
            });
        }
        container.addView(iv);
        return iv;
    }

    @Override
    public int getItemPosition(Object object) {
        // Makes the pager discard and re-instantiate every page after notifyDataSetChanged, so a
        // new item list replaces all visible images.
        return POSITION_NONE;
    }

    public void setItems(ArrayList<BannerItem> items) {
        if (items == null) {
            // A null list becomes an empty one, so getCount returns 0; a non-null list is copied
            // so the caller's later changes do not alter the pages.
            this.items = new ArrayList<BannerItem>();
        } else {
            this.items = new ArrayList<BannerItem>(items);
        }
        notifyDataSetChanged();
    }

    public ArrayList<BannerItem> getItems() {
        return items;
    }

    private ViewPool<ImageView> viewPool;

    public void destroy() {
        // After destroy, items and viewPool are null and the adapter should no longer be used by a
        // pager.
        mContext = null;

        if (items != null) {
            items.clear();
            items = null;
        }
        if (viewPool != null) {
            viewPool.destroy();
            viewPool = null;
        }
    }

    public abstract void loadImage(ImageView iv, String url);

    public abstract void onclickListener(BannerItem item);
}
