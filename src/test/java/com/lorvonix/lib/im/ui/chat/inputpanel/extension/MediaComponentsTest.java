/*
 * Tests drive the extension panel through ChatHarness. A component click starts an activity for
 * result, pick answers it with a file URI, and the harness fragment forwards the result to the
 * handler, which sends the message through the pre-send checks to the peer. Each test then reads
 * what the peer received with sent(n), or builds a card with its GENERATOR, binds it with setMsg
 * and update, clicks it and checks the activity it starts. Files are written to the app's cache
 * directory, and pictures are real PNGs so they can be decoded.
 */
package com.lorvonix.lib.im.ui.chat.inputpanel.extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorvonix.lib.im.IMManager;
import com.lorvonix.lib.im.YmmMsgFactory;
import com.lorvonix.lib.im.base.bean.msg.YmmVideoMsgBody;
import com.lorvonix.lib.im.ui.chat.card.CardFile;
import com.lorvonix.lib.im.ui.chat.card.CardVideo;
import com.lorvonix.lib.im.ui.easeui.R;
import com.lorvonix.lib.video.widget.FullscreenPlayActivity;
import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im.ui.chat.card.CardImage;
import com.lorvonix.lib.im.ui.preview.BigImagePreviewActivity;
import com.lorvonix.lib.im.util.IMFileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Album pictures, videos and files picked in the extension panel go out through the send pipeline
 * and reach the peer on the server stand-in; their cards show them.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaComponentsTest {

    @Test
    public void albumPictureIsUploadedSentAndItsCardOpensThePreview() throws Exception {
        // Each harness takes fresh user ids from its counter, so sent(1) is this test's first
        // message to its peer.
        ChatHarness chat = new ChatHarness();
        pickAlbumPicture(chat, "picked.png", 40, 30);

        JsonObject content = chat.sent(1).getAsJsonObject("content");
        // The URL points at the loopback address, so the picture was uploaded to the local server
        // before the message went out, rather than sent as a local path.
        assertTrue(content.toString(), content.get("url").getAsString().startsWith("http://127.0.0.1:"));

        List<YmmMsg> images = new ArrayList<>();
        // addAll returns true only when the query added something, so waitFor keeps polling until
        // at least one image message of this chat is stored.
        ChatHarness.waitFor(() -> images.addAll(IMManager.INSTANCE.getAllImageMsgFromDB(IMManager.INSTANCE.getConversationId(1, 0L, chat.peer))));
        CardImage card = CardImage.GENERATOR.generate(LayoutInflater.from(chat.activity), new FrameLayout(chat.activity));
        card.setMsg(images.get(0));
        card.update();
        // The click on the bound card is expected to start the preview on the application, which
        // getNextStartedActivity reads.
        card.getView().performClick();
        Intent preview = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BigImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
    }

    /** With Android's own graphics, so the picture is really decoded and scaled. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLargeAlbumPictureIsSentCompressed() throws Exception {
        ChatHarness chat = new ChatHarness();
        // 2600 by 1300 is wider than the asserts allow: scaled to a width of 1280, the 2:1 ratio
        // gives 1280 / 2 = 640 for the height.
        pickAlbumPicture(chat, "large.png", 2600, 1300);

        String url = chat.sent(1).getAsJsonObject("content").get("url").getAsString();
        // Reads the uploaded bytes back over HTTP from the URL the peer got, so the sizes checked
        // are those on the server, not the local file's.
        try (InputStream in = new URL(url).openStream()) {
            Bitmap uploaded = BitmapFactory.decodeStream(in);
            assertEquals(1280, uploaded.getWidth());
            assertEquals(640, uploaded.getHeight());
        }
    }

    @Test
    public void fileAndVideoAreSentAndAReceivedVideoDownloadsWhenPlayed() throws Exception {
        ChatHarness chat = new ChatHarness();
        File pdf = write("report.pdf", 2048);
        // The click must leave an activity for result pending, which pick then answers with
        // RESULT_OK and the PDF's file URI.
        chat.handler.handleComponentClick(12);
        pick(chat.activity, Uri.fromFile(pdf));
        JsonObject file = chat.sent(1).getAsJsonObject("content");
        assertTrue(file.toString(), file.toString().contains("report.pdf"));

        YmmMsg sentFile = YmmMsgFactory.createFileSendMsg(chat.peer, pdf.getPath());
        CardFile fileCard = CardFile.GENERATOR.generate(LayoutInflater.from(chat.activity), new FrameLayout(chat.activity));
        fileCard.setMsg(sentFile);
        fileCard.update();
        assertEquals("report.pdf", ((TextView) fileCard.findViewById(R.id.file_name)).getText().toString());
        // 2048 bytes show as 2048 / 1024 = 2.0, with one decimal and the kB unit.
        assertEquals("2.0 kB", ((TextView) fileCard.findViewById(R.id.file_size)).getText().toString());

        chat.handler.handleComponentClick(13);
        pick(chat.activity, Uri.fromFile(write("clip.mp4", 4096)));
        // The uploaded video's URL serves below as the remote source of the received message.
        String videoUrl = chat.sent(2).getAsJsonObject("content").get("url").getAsString();

        // The same video as the peer receives it: remote only, until it is played.
        YmmMsg received = YmmMsg.createRemoteVideoSendMsg(chat.self, videoUrl, null, 540, 720);
        // The local path is set, but no file is there yet, so the first click has to download into
        // it.
        File local = new File(RuntimeEnvironment.getApplication().getCacheDir(), "received/clip.mp4");
        ((YmmVideoMsgBody) received.getBody()).setLocalUrl(local.getPath());
        CardVideo videoCard = CardVideo.GENERATOR.generate(LayoutInflater.from(chat.activity), new FrameLayout(chat.activity));
        videoCard.setMsg(received);
        videoCard.update();
        // With no local file, this click starts the download and not playback.
        videoCard.getView().performClick();
        // Downloaded once the progress wheel is gone again.
        ChatHarness.waitFor(() -> local.length() == 4096 && videoCard.findViewById(R.id.progress_wheel).getVisibility() == View.GONE);
        // Rebinding after the download lets the card see the local file, so the second click opens
        // the player.
        videoCard.update();
        videoCard.getView().performClick();
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FullscreenPlayActivity.class.getName(), play.getComponent().getClassName());
    }

    @Test
    public void aTappedFileCardHandsItsFileToTheViewerThroughAContentUri() throws Exception {
        ChatHarness chat = new ChatHarness();
        File pdf = write("waybill.pdf", 1024);
        CardFile fileCard = CardFile.GENERATOR.generate(LayoutInflater.from(chat.activity), new FrameLayout(chat.activity));
        fileCard.setMsg(YmmMsgFactory.createFileSendMsg(chat.peer, pdf.getPath()));
        fileCard.update();
        fileCard.getView().performClick();

        // The viewer must get a content URI rather than the file URI, and reading it through the
        // activity's resolver must give back all 1024 bytes written.
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("content", view.getData().getScheme());
        try (InputStream in = chat.activity.getContentResolver().openInputStream(view.getData())) {
            assertEquals(1024, in.readAllBytes().length);
        }
    }

    @Test
    public void twoPickedDocumentsOfTheSameNameKeepTheirNameAndContent() throws Exception {
        ChatHarness chat = new ChatHarness();
        // Both document URIs end in report.pdf but lie in different folders, and
        // registerInputStream makes the resolver serve each its own bytes.
        Uri first = Uri.parse("content://com.android.externalstorage.documents/document/primary%3ADownload%2Freport.pdf");
        Uri second = Uri.parse("content://com.android.externalstorage.documents/document/primary%3AWork%2Freport.pdf");
        shadowOf(chat.activity.getContentResolver()).registerInputStream(first, new ByteArrayInputStream("first".getBytes()));
        shadowOf(chat.activity.getContentResolver()).registerInputStream(second, new ByteArrayInputStream("second".getBytes()));
        File copy = new File(IMFileUtil.INSTANCE.uriToFilePath(chat.activity, first));
        // The second copy is made after the first path is taken, so the asserts fail if it
        // overwrites or renames the first copy.
        IMFileUtil.INSTANCE.uriToFilePath(chat.activity, second);
        assertEquals("report.pdf", copy.getName());
        assertEquals("first", new String(Files.readAllBytes(copy.toPath())));
    }

    @Test
    public void aPictureOfTenMegabytesIsRefusedAndOneByteLessIsSent() throws Exception {
        ChatHarness chat = new ChatHarness();
        // 10 * 1024 * 1024 = 10485760 bytes is expected to be refused with the toast below, while
        // the next picture at 10485759 bytes is one under the limit and must go out.
        chat.send(YmmMsgFactory.createImageSendMsg(chat.peer, write("huge.jpg", 10 * 1024 * 1024).getPath(), true));
        chat.send(YmmMsgFactory.createImageSendMsg(chat.peer, write("big.jpg", 10 * 1024 * 1024 - 1).getPath(), true));
        // Blocks until the peer has at least one message; the size check after it shows the
        // refused picture never reached the peer.
        chat.sent(1);
        assertEquals("图片不能大于10M，请重新发送", ShadowToast.getTextOfLatestToast());
        assertEquals(1, chat.peerInbox().size());
    }

    /**
     * Writes size zero bytes into a cache file of the given name, replacing any earlier file of
     * that name, and returns it.
     */
    private static File write(String name, int size) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    /** The system picker answers the activity's pending request with the given file. */
    /** A PNG of the given size, picked from the album in the chat's extension panel. */
    private static void pickAlbumPicture(ChatHarness chat, String name, int width, int height) throws Exception {
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The click must leave the album picker pending for result, which pick then answers with
        // the picture's URI.
        chat.handler.handleComponentClick(3);
        pick(chat.activity, Uri.fromFile(picked));
    }

    /**
     * Must follow a click that started an activity for result; with none pending, request is null.
     * The harness fragment passes only RESULT_OK results to the handler, so that is the code sent.
     * Also used for the certificate page's own picker.
     */
    static void pick(Activity activity, Uri uri) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }
}
