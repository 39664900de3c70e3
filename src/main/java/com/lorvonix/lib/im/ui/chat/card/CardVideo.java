/*
 * Binds a video chat message to a list row: it shows the scaled thumbnail, and on a tap it either
 * downloads the video to its local path with a percentage wheel or opens it fullscreen once the
 * file exists. Download state is kept per remote URL in a static map, so it outlives row
 * recycling. The progress wheel's tag holds the URL of the message the row currently shows, so
 * callbacks from a download started for another message leave the row alone. onUpdate must run
 * before a tap, since it installs the click handler.
 */
package com.lorvonix.lib.im.ui.chat.card;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvonix.lib.commonbusiness.ymmbase.config.UrlReaderAdapter;
import com.lorvonix.lib.commonbusiness.ymmbase.ui.viewholder.Generator;
import com.lorvonix.lib.commonbusiness.ymmbase.ui.viewholder.ViewHolder;
import com.lorvonix.lib.commonbusiness.ymmbase.util.ToastUtil;
import com.lorvonix.lib.downloader.MBDownloaderListener;
import com.lorvonix.lib.downloader.impl.MBDownloader;
import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im.base.bean.msg.YmmVideoMsgBody;
import com.lorvonix.lib.im.base.util.ContextUtil;
import com.lorvonix.lib.im.ui.chat.widget.ProgressWheel;
import com.lorvonix.lib.im.ui.easeui.R;
import com.lorvonix.lib.im.util.ScaleImageLoader;
import com.lorvonix.lib.im_biz.MsgCard;
import com.lorvonix.lib.video.widget.FullscreenPlayActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class CardVideo extends MsgCard {
    /**
     * Pixel sizes read once, when the class loads, from the 140dp and 70dp dimension resources,
     * then passed to ScaleImageLoader as the cover's size limits.
     */
    private final static int IMAGE_SIZE;
    private final static int MIN_HEIGHT;
    private final static int MIN_WIDTH;
    private final static int MAX_WIDTH;
    private final static int MAX_HEIGHT;
    public static final Generator<CardVideo> GENERATOR;

    static {
        IMAGE_SIZE  = ContextUtil.get().getResources().getDimensionPixelSize(R.dimen.dp_140);
        MIN_WIDTH = ContextUtil.get().getResources().getDimensionPixelSize(R.dimen.dp_70);
        MIN_HEIGHT = ContextUtil.get().getResources().getDimensionPixelSize(R.dimen.dp_70);
        MAX_WIDTH = ContextUtil.get().getResources().getDimensionPixelSize(R.dimen.dp_140);
        MAX_HEIGHT = ContextUtil.get().getResources().getDimensionPixelSize(R.dimen.dp_140);

        // Factory that inflates im_card_video and wraps the view in a new CardVideo.
        GENERATOR = new Generator<CardVideo>(CardVideo.class, R.layout.im_card_video) {
            @Override
            protected ViewHolder create(View view) {
                return new CardVideo(view);
            }
        };
    }

    private ImageView videoCover;
    private TextView txtProgressValue;
    private ProgressWheel progressWheel;
    private View btnPlay;

    /**
     * One downloader per row, created with the row's context.
     */
    private MBDownloader mbDownloader;

    /**
     * Shared by all CardVideo rows and keyed by the remote video URL, so a row rebound to a
     * message whose download is still running can see it. Entries are set to false, not removed,
     * when a download ends or fails.
     */
    private static class DownloadState {
        private static Map<String, Boolean> map;
        static {
            map = new HashMap<>();
        }

        public static void setDownloading(String remoteUrl, boolean downloading) {
            map.put(remoteUrl, downloading);
        }

        /**
         * A URL that was never recorded counts as not downloading.
         */
        public static boolean isDownloading(String remoteUrl) {
            Boolean downloading = map.get(remoteUrl);
            if (downloading == null) {
                return false;
            }
            return downloading;
        }
    }

    protected CardVideo(View itemView) {
        super(itemView);

        videoCover = itemView.findViewById(R.id.video_cover);
        txtProgressValue = itemView.findViewById(R.id.progress_value);
        progressWheel = itemView.findViewById(R.id.progress_wheel);
        // Wheel style is fixed once here; progress is later set as a fraction from 0 to 1.
        progressWheel.setBarWidth(7);
        progressWheel.setBarColor(Color.WHITE);
        btnPlay = itemView.findViewById(R.id.btn_play);

        mbDownloader = new MBDownloader(getContext());
    }

    @Override
    public void onUpdate(YmmMsg msg) {
        // Returns without touching the views when the message or body is missing or the body is
        // not a video body, so the row keeps what it showed before.
        if (msg == null || msg.getBody() == null || !(msg.getBody() instanceof YmmVideoMsgBody)) {
            return;
        }
        final YmmVideoMsgBody body = (YmmVideoMsgBody) msg.getBody();
        final int width = body.getWidth();
        final int height = body.getHeight();
        final String coverLocalPath = getCoverLocalPath(body);
        final String coverRemotePath = getCoverRemotePath(body);

        // Loads the thumbnail into the cover with the message's width and height, the static size
        // limits, a 2dp corner radius and a placeholder while loading; both the local path and the
        // remote URL are given.
        new ScaleImageLoader.Builder(getContext())
                .localPath(coverLocalPath)
                .remoteUrl(coverRemotePath)
                .imageWidth(width)
                .imageHeight(height)
                .maxSize(IMAGE_SIZE)
                .setMinWidth(MIN_WIDTH)
                .setMaxWidth(MAX_WIDTH)
                .setMinHeight(MIN_HEIGHT)
                .setMaxHeight(MAX_HEIGHT)
                .radiusDp(2F)
                .placeHolder(R.drawable.img_loading_background)
                .into(videoCover);

        // The player gets the local thumbnail when its file exists, else the remote thumbnail URL.
        // For example, an empty local path fails isExists, so the URL is used.
        final String coverPath = isExists(coverLocalPath) ? coverLocalPath : getCoverRemotePath(body);

        final String localVideoPath = body.getLocalUrl();
        // The remote video URL goes through UrlReaderAdapter's getImageUrl, and the result is the
        // key for DownloadState and the wheel tag.
        final String remoteVideoPath = UrlReaderAdapter.get().getImageUrl(body.getUrl());

        // Tagging the wheel with this URL marks which message the row now shows; isCurrentVideo
        // checks it in each download callback.
        progressWheel.setTag(remoteVideoPath);
        if (DownloadState.isDownloading(remoteVideoPath)) {
            // 这种情况是出现在此消息正在下载, 列表刷新了, 又重新绑定数据.
            // 此时还是在下载状态, 那就再重新绑定进度条
            download(localVideoPath, remoteVideoPath);
        }

        // Idle look: play button shown, progress hidden.
        btnPlay.setVisibility(View.VISIBLE);
        progressWheel.setVisibility(View.GONE);
        txtProgressValue.setVisibility(View.GONE);

        // The listener captures this message's paths, so each rebind replaces it.
        getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps while this URL is downloading are ignored, so no second download starts.
                if (DownloadState.isDownloading(remoteVideoPath)) {
                    return;
                }

                // With no local file or no local path, the tap starts a download; a tap after it
                // finishes plays the file.
                if (!isExists(localVideoPath)) {
                    download(localVideoPath, remoteVideoPath);
                } else {
                    play(localVideoPath, coverPath);
                }
            }
        });


    }

    /**
     * True only for a non-empty path naming an existing file; null and empty give false.
     */
    private boolean isExists(String localPath) {
        return !TextUtils.isEmpty(localPath) && new File(localPath).exists();
    }

    /**
     * Switches the row to the progress look at 0%, marks the URL as downloading, and saves the
     * file into the parent directory under the file name of localUrl.
     */
    private void download(String localUrl, String remoteUrl) {
        // localUrl must not be null, since new File(null) throws NullPointerException.
        final File localVideoFile = new File(localUrl);

        progressWheel.setTag(remoteUrl);
        btnPlay.setVisibility(View.GONE);
        progressWheel.setVisibility(View.VISIBLE);
        txtProgressValue.setVisibility(View.VISIBLE);
        progressWheel.setProgress(0F);
        txtProgressValue.setText("0%");

        DownloadState.setDownloading(remoteUrl, true);

        mbDownloader.startDownload(remoteUrl, localVideoFile.getParent(), localVideoFile.getName(), new MBDownloaderListener() {
            @Override
            public void onProgress(String url, long loadedSize, long totalSize) {
                if (isCurrentVideo(url)) {
                    // Multiplying before dividing keeps the integer percentage exact enough: 512
                    // of 2048 bytes gives 51200 / 2048 = 25, so the wheel gets 0.25 and the text
                    // reads 25%.
                    final int value = (int) (loadedSize * 100 / totalSize);
                    progressWheel.setVisibility(View.VISIBLE);
                    txtProgressValue.setVisibility(View.VISIBLE);
                    btnPlay.setVisibility(View.GONE);
                    progressWheel.setProgress(value / 100F);
                    txtProgressValue.setText(value + "%");
                }
            }

            @Override
            public void onResult(String url) {
                // The state is cleared for the URL even when the row now shows another message, so
                // a later tap on that message is not blocked.
                DownloadState.setDownloading(remoteUrl, false);

                // Only a row still tagged with this URL goes back to the play button; the finished
                // file plays on the next tap.
                if (isCurrentVideo(url)) {
                    progressWheel.setVisibility(View.GONE);
                    txtProgressValue.setVisibility(View.GONE);
                    btnPlay.setVisibility(View.VISIBLE);
                    Log.d("MBDownloader", "onResult: " + this.getClass().getName() + " this");
                }
            }

            @Override
            public void onFailed(String url, String msg) {
                // As on success, the state is cleared first so a tap can retry, and the toast
                // appears only if the row still shows this video.
                DownloadState.setDownloading(remoteUrl, false);

                if (isCurrentVideo(url)) {
                    ToastUtil.showToast(getContext(), "下载失败: " + msg);
                }

                Log.d("MBDownloader", "onFailed: " + this.getClass().getName());
            }
        }, false);
    }

    /**
     * Compares the wheel's tag with the URL the callback reports. A missing or non-String tag
     * becomes null, which matches only a null URL.
     */
    private boolean isCurrentVideo(String url) {
        String tag = null;
        if (progressWheel.getTag() != null && progressWheel.getTag() instanceof String) {
            tag = (String) progressWheel.getTag();
        }

        return TextUtils.equals(tag, url);
    }

    /**
     * Hands the local video file and the cover path or URL to the fullscreen player.
     */
    private void play(String localPath, String coverPath) {
        FullscreenPlayActivity.open(getContext(), localPath, coverPath);
    }

    private String getCoverLocalPath(YmmVideoMsgBody body) {
        return body.getThumbnailLocalUrl();
    }

    private String getCoverRemotePath(YmmVideoMsgBody body) {
        return body.getThumbnailUrl();
    }
}
