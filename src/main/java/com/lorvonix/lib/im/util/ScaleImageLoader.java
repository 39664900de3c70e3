/*
 * The Builder gathers the source, the picture's own size, the size bounds, the corner radius and
 * the placeholder, and into() does the work in three steps. First it resizes the view's layout
 * params, then it picks the local file or the remote url, then it starts a Glide load with an
 * optional placeholder and rounded corners. The listener is told synchronously when the local file
 * is the one chosen.
 */
package com.lorvonix.lib.im.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.lorvonix.lib.commonbusiness.ymmbase.config.UrlReaderAdapter;

import java.io.File;

/**
 * Loads a chat picture into its view at a size scaled from the picture's own: the longer side
 * becomes maxSize, then each side is kept within its min and max. A local file is preferred to
 * the remote url.
 */
public class ScaleImageLoader {

    public interface LoadListener {
        /**
         * Called inside into() before the load starts, and only when the local file exists.
         */
        void onLocalFileFound(String localPath);
    }

    public static class Builder {
        private final Context context;
        private String localPath;
        private String remoteUrl;
        private int imageWidth;
        private int imageHeight;
        private int maxSize;
        private int minWidth;
        /**
         * The maxima default to MAX_VALUE so they do not clip unless set; the minima default to 0.
         */
        private int maxWidth = Integer.MAX_VALUE;
        private int minHeight;
        private int maxHeight = Integer.MAX_VALUE;
        /**
         * The radius is in dp and is converted to pixels in into().
         */
        private float radiusDp;
        /**
         * 0 means no placeholder.
         */
        private int placeHolder;
        private LoadListener loadListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder localPath(String localPath) {
            this.localPath = localPath;
            return this;
        }

        public Builder remoteUrl(String remoteUrl) {
            this.remoteUrl = remoteUrl;
            return this;
        }

        public Builder imageWidth(int imageWidth) {
            this.imageWidth = imageWidth;
            return this;
        }

        public Builder imageHeight(int imageHeight) {
            this.imageHeight = imageHeight;
            return this;
        }

        public Builder maxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        public Builder setMinWidth(int minWidth) {
            this.minWidth = minWidth;
            return this;
        }

        public Builder setMaxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public Builder setMinHeight(int minHeight) {
            this.minHeight = minHeight;
            return this;
        }

        public Builder setMaxHeight(int maxHeight) {
            this.maxHeight = maxHeight;
            return this;
        }

        public Builder radiusDp(float radiusDp) {
            this.radiusDp = radiusDp;
            return this;
        }

        public Builder placeHolder(int placeHolder) {
            this.placeHolder = placeHolder;
            return this;
        }

        public Builder setLoadListener(LoadListener loadListener) {
            this.loadListener = loadListener;
            return this;
        }

        public void into(ImageView imageView) {
            // Unless both picture dimensions are positive, the view is sized as a maxSize square.
            int width = maxSize;
            int height = maxSize;
            if (imageWidth > 0 && imageHeight > 0) {
                if (imageWidth >= imageHeight) {
                    // The multiply uses long so a large maxSize times a large dimension cannot
                    // overflow int. With maxSize 400, a 1200x900 picture gives 400x300, and a
                    // 600x1000 picture gives 240x400.
                    height = (int) ((long) maxSize * imageHeight / imageWidth);
                } else {
                    width = (int) ((long) maxSize * imageWidth / imageHeight);
                }
            }
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            // Without layout params the view keeps whatever size it has, and only the load
            // happens.
            if (params != null) {
                // The minimum is applied first and the maximum last, so the maximum wins if a min
                // is larger than its max. For example, width 240 with min 100 and max 300 stays
                // 240.
                params.width = Math.min(Math.max(width, minWidth), maxWidth);
                params.height = Math.min(Math.max(height, minHeight), maxHeight);
                imageView.setLayoutParams(params);
            }

            Object source;
            // The local file is used only if the path is non-empty and the file exists at this
            // moment.
            if (!TextUtils.isEmpty(localPath) && new File(localPath).exists()) {
                source = new File(localPath);
                if (loadListener != null) {
                    loadListener.onLocalFileFound(localPath);
                }
            } else {
                // Otherwise Glide loads whatever UrlReaderAdapter returns for remoteUrl.
                source = UrlReaderAdapter.get().getImageUrl(remoteUrl);
            }
            RequestBuilder<?> request = Glide.with(context).load(source);
            if (placeHolder != 0) {
                request = request.placeholder(placeHolder);
            }
            // 4dp at a density of 2.75 gives 11 px. The value is truncated, so a radius under 1 px
            // becomes 0 and no rounding is applied.
            int radiusPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radiusDp,
                    context.getResources().getDisplayMetrics());
            if (radiusPx > 0) {
                request = request.transform(new RoundedCorners(radiusPx));
            }
            request.into(imageView);
        }
    }
}
