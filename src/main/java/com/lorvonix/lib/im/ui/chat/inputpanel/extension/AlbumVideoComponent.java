/*
 * Lets the user pick album videos and turns each into an outgoing video message with a thumbnail.
 * After launch stores the callback and storage permission is granted, the video-filtered picker
 * returns files that are cast to AlbumHelper.VideoFile. sendVideo looks up each file in the
 * MediaStore video table to get its row id and a thumbnail, builds the message into produced and
 * fires callback.onDataReady. produce returns that single stored message labelled video_component,
 * so it has to be read before the next picked video replaces it. The cursor, row id and thumbnail
 * path are fields that each video resets or overwrites.
 */
package com.lorvonix.lib.im.ui.chat.inputpanel.extension;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.CancellationSignal;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Size;

import androidx.fragment.app.Fragment;

import com.lorvonix.lib.album.AlbumHelper;
import com.lorvonix.lib.album.getpic.IPicDataReceiver;
import com.lorvonix.lib.album.getpic.PickParam;
import com.lorvonix.lib.album.getpic.PictureSelector;
import com.lorvonix.lib.commonbusiness.ymmbase.util.CollectionUtil;
import com.lorvonix.lib.im.ClientUtil;
import com.lorvonix.lib.im.YmmMsgFactory;
import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im.base.statistic.StatsTracker;
import com.lorvonix.lib.im.bean.UserInfo;
import com.lorvonix.lib.im.data.Conversation;
import com.lorvonix.lib.im.ui.chat.helper.dispatcher.ImEventDispatcher;
import com.lorvonix.lib.im.ui.chat.inputpanel.MessageComponent;
import com.lorvonix.lib.im.ui.chat.inputpanel.YmmMsgSourceManage;
import com.lorvonix.lib.im.ui.easeui.R;
import com.lorvonix.lib.im.util.IMFileUtil;
import com.lorvonix.lib.log.statistics.Ymmlog;
import com.lorvonix.lib.permission.MbPermission;
import com.lorvonix.lib.permission.RequestResult;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AlbumVideoComponent implements MessageComponent {
    private static final String TAG = "AlbumVideoComponent";
    private static final int FROM_ALBUM = 1;   //从相册里获取
    private Callback callback;
    /**
     * Query cursor over MediaStore videos, reopened for each sendVideo call and closed before the
     * message is built.
     */
    private Cursor cursor;
    private Fragment fragment;
    private UserInfo mOtherUserInfo;
    private Conversation mConversation;
    private ContentResolver contentResolver;
    /**
     * DATA is matched against the picked file's path during lookup, and _ID identifies the row for
     * the pre-Android 10 thumbnail lookup.
     */
    private String[] mediaColumns = {MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID, MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT};
    private PickParam pickParam;
    private String thumbnailUrl;
    private YmmMsg produced;
    private String id;
    private boolean mIsCs;

    public AlbumVideoComponent(Fragment fragment, UserInfo info, Conversation conversation,boolean isCs) {
        mIsCs = isCs;
        this.fragment = fragment;
        mConversation = conversation;
        mOtherUserInfo = info;
        this.fragment = fragment;
        contentResolver = fragment.getActivity().getContentResolver();
        pickParam = new PickParam.Builder(fragment.getActivity().getPackageName())
                .setFilterFileType("video")
                .setFrom(FROM_ALBUM)
                .setMaxVideoSize(52428800)
                .createPickParam();
    }

    @Override
    public void launch(Callback callback) {
        this.callback = callback;

        String rationale = fragment.getString(R.string.rationale_permission_external_storage_video);
        MbPermission.with(fragment.getActivity())
                .rationale(TextUtils.concat(ClientUtil.getHostAppName(), rationale).toString())
                .request(new RequestResult() {
                    @Override
                    public void onGranted(List<String> granted) {
                        pickVideo(fragment.getActivity());
                    }

                    @Override
                    public void onDenied(List<String> denied, List<String> never) {
                    }
                }, Manifest.permission.READ_EXTERNAL_STORAGE);

        // Records the same taps as the image component: the online-session tap when mIsCs,
        // otherwise im_drivers for conversation type 6 and im_new for any other type.
        if(mIsCs){
            StatsTracker.statsTap("onlineSession-window", "image_upload");
        }else {
            if(mConversation.getConversationType() == 6){
                StatsTracker.statsTap("im_drivers", "photo_card");
            }else{
                StatsTracker.statsTap("im_new", "photo_card");
            }
        }

    }

    @Override
    public List<YmmMsg> produce(Object... args) {
        List<YmmMsg> msgList = new ArrayList<>();
        YmmMsgSourceManage.markMsgSource("video_component");
        YmmMsgSourceManage.setMsgSource(produced);
        msgList.add(produced);

        return msgList;
    }

    /**
     * 选择视频
     */
    private void pickVideo(final Context context) {
        new PictureSelector(new IPicDataReceiver() {
            @Override
            public void onDataReceived(int requestCode, List<? extends File> data) {

                if (CollectionUtil.isNotEmpty(data)) {
                    for (int i = 0; i < data.size(); i++) {
                        Ymmlog.i(TAG, data.get(i).getAbsolutePath());
                        // The cast relies on the video-filtered picker delivering
                        // AlbumHelper.VideoFile instances; each picked video runs sendVideo and
                        // its own onDataReady in turn.
                        sendVideo(context, (AlbumHelper.VideoFile) data.get(i));
                    }
                }
            }

            @Override
            public void onCanceled() {
                ImEventDispatcher.INSTANCE.getDispatcher(mConversation.getId()).dispatchDeselectPicture();
            }
        }).pick(context, pickParam);
    }


    private void sendVideo(Context context, AlbumHelper.VideoFile videoFile) {
        // Cleared first so that a video with no matching MediaStore row or no thumbnail is sent
        // with a null thumbnail instead of the previous video's.
        thumbnailUrl = null;
        if (contentResolver != null) {
            cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaColumns, null, null, null);
            // Scans the video rows and compares each DATA path with the picked file's absolute
            // path; only a matching row yields an id and a thumbnail.
            while (cursor != null && cursor.moveToNext()) {
                if (videoFile.getAbsolutePath().equals(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)))) {
                    id = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                    // From Android 10 the thumbnail is generated from the file itself and the scan
                    // continues; before that, AlbumHelper reads it through the cursor row, after
                    // which the cursor is closed and the loop ends at the first match.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        thumbnailUrl = getVideoThumbnailUrl(videoFile);
                    } else {
                        thumbnailUrl = new AlbumHelper().getVideoThumbnail(context, cursor, videoFile.getAbsolutePath(), id);
                        cursor.close();
                        break;
                    }
                }
            }
        }
        // Closes the cursor in the cases the loop did not, namely the Android 10+ path and a scan
        // that found no match.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        long fileSize = videoFile.length();
        // length() gives the file size in bytes, and the duration is narrowed to int for the
        // message.
        int time = (int) videoFile.getDuration();
        // 视频尺寸固定为540x720
        produced = YmmMsgFactory.createVideoSendMsg(mOtherUserInfo.getUserIMId(), videoFile.getAbsolutePath(), thumbnailUrl, fileSize, time, 540, 720);
        callback.onDataReady();
    }


    // Android 10及以上获取封面方式
    private String getVideoThumbnailUrl(AlbumHelper.VideoFile videoFile) {
        Size photoSize = new Size(540, 720);
        CancellationSignal signal = new CancellationSignal();
        Bitmap bitmap = null;
        try {
            // An IOException is only logged, leaving bitmap null, so the method returns null and
            // the message carries no thumbnail.
            bitmap = ThumbnailUtils.createVideoThumbnail(videoFile, photoSize, signal);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (bitmap == null) {
            return null;
        }
        String url = saveBitmapToFile(bitmap);
        return url;
    }

    private String saveBitmapToFile(Bitmap bitmap) {
        // The timestamp in the name gives repeated captures different file names unless two happen
        // in the same millisecond.
        File file = new File(IMFileUtil.INSTANCE.getVideoPath("vid_captured_cover_" + System.currentTimeMillis() + ".png"));
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            // The inner finally closes the stream even when compress or flush throws; any
            // IOException makes the method return null rather than the path of a partial file.
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
            } finally {
                bos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }

}
