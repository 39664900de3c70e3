/*
 * Shows a file message's name and readable size and opens the file on tap. open uses the body's
 * local path when it points at an existing file. Otherwise it downloads the url into an im_file
 * folder under the cache, writes the new path back onto the body and opens the file. view builds
 * an ACTION_VIEW intent with a FileProvider content uri and a MIME type taken from the suffix, and
 * shows a toast when no app can handle it.
 */
package com.lorvonix.lib.im.ui.chat.card;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.lorvonix.lib.commonbusiness.ymmbase.config.UrlReaderAdapter;
import com.lorvonix.lib.commonbusiness.ymmbase.ui.viewholder.Generator;
import com.lorvonix.lib.commonbusiness.ymmbase.util.ToastUtil;
import com.lorvonix.lib.downloader.MBDownloaderListener;
import com.lorvonix.lib.downloader.impl.MBDownloader;
import com.lorvonix.lib.im.base.bean.msg.YmmFileMsgBody;
import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im.ui.easeui.R;
import com.lorvonix.lib.im_biz.MsgCard;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * File message card: name and size. A tap opens the file, downloading it first when it is not on
 * the device.
 */
public class CardFile extends MsgCard {

    /**
     * The file suffixes that can be sent and opened.
     */
    public static final List<String> mSupportFileTypeList = Arrays.asList("doc", "docx", "wps", "pdf", "ppt", "pptx", "xls", "xlsx");

    public static final Generator<CardFile> GENERATOR = new Generator<CardFile>(CardFile.class, R.layout.im_card_file) {
        @Override
        protected CardFile create(View view) {
            return new CardFile(view);
        }
    };

    private TextView name;
    private TextView size;

    protected CardFile(View view) {
        super(view);
        name = view.findViewById(R.id.file_name);
        size = view.findViewById(R.id.file_size);
    }

    @Override
    protected void onUpdate(YmmMsg msg) {
        YmmFileMsgBody body = (YmmFileMsgBody) msg.getBody();
        name.setText(body.getFileName());
        size.setText(Formatter.formatShortFileSize(getContext(), body.getFileLength()));
        // The click reads getMsg() at tap time instead of capturing msg, so a recycled card opens
        // the message it currently shows.
        getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open((YmmFileMsgBody) getMsg().getBody());
            }
        });
    }

    private void open(final YmmFileMsgBody body) {
        // An empty local url, or one whose file no longer exists, falls through to a fresh
        // download.
        if (!TextUtils.isEmpty(body.getLocalUrl()) && new File(body.getLocalUrl()).isFile()) {
            view(getContext(), new File(body.getLocalUrl()));
            return;
        }
        final File dir = new File(getContext().getCacheDir(), "im_file");
        final Context context = getContext();
        // Only the last name segment is kept, so a name with folders still lands directly inside
        // dir, where onResult rebuilds the path.
        final String fileName = new File(body.getFileName()).getName();
        // The remote url is passed through UrlReaderAdapter's getImageUrl first. Progress
        // callbacks are ignored, and the finished file is located as dir plus fileName rather than
        // from the listener.
        new MBDownloader(context).startDownload(UrlReaderAdapter.get().getImageUrl(body.getUrl()), dir.getPath(), fileName,
                new MBDownloaderListener() {
                    @Override
                    public void onProgress(String url, long loaded, long total) {
                    }

                    @Override
                    public void onResult(String url) {
                        File file = new File(dir, fileName);
                        // Storing the path on this body object lets a later tap on it take the
                        // local branch instead of downloading again.
                        body.setLocalUrl(file.getPath());
                        view(context, file);
                    }

                    @Override
                    public void onFailed(String url, String reason) {
                        ToastUtil.showToast(context, "文件下载失败");
                    }
                }, false);
    }

    private static void view(Context context, File file) {
        // The suffix is the text after the last dot, e.g. report.final.pdf gives pdf. With no dot,
        // lastIndexOf returns -1 and the whole name is used; an unknown suffix yields a null MIME
        // type.
        String suffix = file.getName().substring(file.getName().lastIndexOf(".") + 1);
        // The authority is the package name plus .fileprovider, and getUriForFile throws unless a
        // matching provider covers the cache path. The read grant lets the viewer open the content
        // uri, and NEW_TASK allows starting from a non-activity context.
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file), MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showToast(context, "没有可以打开此文件的应用");
        }
    }
}
