/*
 * start packs the image list, the start index and the index-visibility flag into an intent.
 * onCreate reads them back and fills a ViewPager whose pages are plain ImageViews loaded by Glide.
 * The pager creates pages on demand and removes them again through the adapter, and a tap on any
 * page closes the activity. A page-change listener keeps the "n/total" label in step with the
 * pager.
 */
package com.lorvonix.lib.im.ui.preview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.lorvonix.lib.commonbusiness.ymmbase.bigimage.BigImageData;
import com.lorvonix.lib.im.ui.easeui.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows the given images full screen, one a page, starting at position. A local file is shown
 * when it is still there, else the remote url.
 */
public class BigImagePreviewActivity extends Activity {

    private static final String EXTRA_IMAGES = "images";
    private static final String EXTRA_POSITION = "position";
    private static final String EXTRA_SHOW_INDEX = "show_index";

    public static void start(Context context, ArrayList<BigImageData> images, int position, boolean showIndex) {
        Intent intent = new Intent(context, BigImagePreviewActivity.class);
        intent.putExtra(EXTRA_IMAGES, images);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_SHOW_INDEX, showIndex);
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
        // activity, such as the application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_image_preview);
        // A missing extra gives null, which the adapter shows as zero pages and the label shows as
        // a total of 0.
        final ArrayList<BigImageData> images = (ArrayList<BigImageData>) getIntent().getSerializableExtra(EXTRA_IMAGES);
        final TextView index = findViewById(R.id.index);
        index.setVisibility(getIntent().getBooleanExtra(EXTRA_SHOW_INDEX, false) ? View.VISIBLE : View.GONE);
        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images == null ? 0 : images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is the ImageView that instantiateItem returned, so the
                // identity check is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Tapping anywhere on the image closes the preview.
                image.setOnClickListener(v -> finish());
                BigImageData data = images.get(position);
                // The local path is used only when it names an existing regular file. An empty
                // path, or a file deleted since the list was built, falls back to the remote url.
                boolean local = !TextUtils.isEmpty(data.getLocalPath()) && new File(data.getLocalPath()).isFile();
                Glide.with(image).load(local ? data.getLocalPath() : data.getRemoteUrl()).into(image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // A destroyed page is removed from the container, and the pager builds a new one
                // if the user scrolls back to it.
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Shown counting from 1, so the first page reads 1/total.
                index.setText((position + 1) + "/" + images.size());
            }
        });
        // The label for the start page is set here by hand. For example, position 2 with 5 images
        // shows 3/5.
        int position = getIntent().getIntExtra(EXTRA_POSITION, 0);
        index.setText((position + 1) + "/" + (images == null ? 0 : images.size()));
        // false jumps straight to the start page without animating.
        pager.setCurrentItem(position, false);
    }
}
