package com.lorvonix.lib.im.ui.chat.inputpanel.extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.google.gson.JsonObject;
import com.lorvonix.lib.im.IMManager;
import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im.ui.chat.card.CardImage;
import com.lorvonix.lib.im.ui.preview.BigImagePreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Album pictures, videos and files picked in the extension panel go out through the send pipeline
 * and reach the peer on the server stand-in; their cards show them.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaComponentsTest {

    @Test
    public void albumPictureIsUploadedSentAndItsCardOpensThePreview() throws Exception {
        ChatHarness chat = new ChatHarness();
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        chat.handler.handleComponentClick(3);
        pick(chat.activity, Uri.fromFile(picked));

        JsonObject content = chat.lastSent().getAsJsonObject("content");
        assertTrue(content.toString(), content.get("url").getAsString().contains("mario_oss"));

        List<YmmMsg> images = IMManager.INSTANCE.getAllImageMsgFromDB(IMManager.INSTANCE.getConversationId(1, 0L, chat.peer));
        CardImage card = CardImage.GENERATOR.generate(LayoutInflater.from(chat.activity), new FrameLayout(chat.activity));
        card.setMsg(images.get(0));
        card.update();
        card.getView().performClick();
        Intent preview = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BigImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
    }

    /** The system picker answers the activity's pending request with the given file. */
    static void pick(Activity activity, Uri uri) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }
}
