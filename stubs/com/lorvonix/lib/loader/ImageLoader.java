// Stand-in for the host's image loader: a small builder over Glide.
package com.lorvonix.lib.loader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import android.graphics.drawable.Drawable;

public class ImageLoader {

    private final Context context;
    private String url;
    private int width;
    private int height;
    private int placeHolder;
    private int errorPlaceHolder;
    private boolean centerCrop;
    private int roundDp;

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public ImageLoader load(String url) {
        this.url = url;
        return this;
    }

    public ImageLoader size(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public ImageLoader placeHolder(int resId) {
        placeHolder = resId;
        return this;
    }

    public ImageLoader errorPlaceHolder(int resId) {
        errorPlaceHolder = resId;
        return this;
    }

    public ImageLoader centerCrop() {
        centerCrop = true;
        return this;
    }

    /** Rounds the corners by that many dp. */
    public ImageLoader round(int dp) {
        roundDp = dp;
        return this;
    }

    public void into(ImageView view) {
        RequestBuilder<Drawable> request = Glide.with(context).load(url);
        if (width > 0 && height > 0) {
            request = request.override(width, height);
        }
        if (placeHolder != 0) {
            request = request.placeholder(placeHolder);
        }
        if (errorPlaceHolder != 0) {
            request = request.error(errorPlaceHolder);
        }
        int radius = Math.round(roundDp * context.getResources().getDisplayMetrics().density);
        if (centerCrop && radius > 0) {
            request = request.transform(new CenterCrop(), new RoundedCorners(radius));
        } else if (centerCrop) {
            request = request.centerCrop();
        } else if (radius > 0) {
            request = request.transform(new RoundedCorners(radius));
        }
        request.into(view);
    }
}
