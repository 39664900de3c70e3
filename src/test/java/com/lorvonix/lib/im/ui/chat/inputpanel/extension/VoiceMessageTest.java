/*
 * Drives a voice message from recording to playback under Robolectric. A short AMR file is written
 * to the cache, and then a VoicePressingView is pressed, held while the shadow clock advances
 * three seconds, and released. The test then checks the harness's sent payload and the stored
 * message, and renders that message through CardVoice. The same local file is registered with
 * ShadowMediaPlayer and wrapped in an incoming message, whose card is tapped.
 */
package com.lorvonix.lib.im.ui.chat.inputpanel.extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorvonix.lib.commonbusiness.ymmbase.ui.viewholder.Generator;
import com.lorvonix.lib.im.IMManager;
import com.lorvonix.lib.im.base.bean.msg.YmmAudioMsgBody;
import com.lorvonix.lib.im.base.bean.msg.YmmMsg;
import com.lorvonix.lib.im.ui.chat.card.CardVoice;
import com.lorvonix.lib.im.ui.chat.inputpanel.main.MainMenuDataSource;
import com.lorvonix.lib.im.ui.chat.util.VoicePressingView;
import com.lorvonix.lib.im.ui.easeui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * Press-to-talk records a voice message that goes out with its length; a received voice card
 * plays through MediaPlayer when tapped and is marked listened.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceMessageTest {

    @Test
    public void heldVoiceIsSentWithItsLengthAndAReceivedOneIsPlayedAndListened() throws Exception {
        ChatHarness chat = new ChatHarness();
        // The instance is not kept, so only what its constructor does with the harness
        // conversation and handler matters here.
        new MainMenuDataSource(chat.conversation, chat.handler);
        // What the microphone gives the recorder stand-in while the button is held.
        try (FileOutputStream out = new FileOutputStream(new File(RuntimeEnvironment.getApplication().getCacheDir(), "im_voice_record.amr"))) {
            // The bytes open with the AMR magic line so the file reads as AMR; the rest is filler.
            out.write("#!AMR\nvoice".getBytes(StandardCharsets.US_ASCII));
        }

        VoicePressingView button = new VoicePressingView(chat.activity);
        button.setMessageHandler(chat.handler);
        // Both events carry time 0. The three-second hold comes only from advancing the shadow
        // clock between down and up.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));

        // Only the content object of the harness's sent(1) entry is checked, and its url must
        // point at a loopback address.
        JsonObject content = chat.sent(1).getAsJsonObject("content");
        assertTrue(content.toString(), content.get("url").getAsString().startsWith("http://127.0.0.1:"));
        YmmMsg sent = chat.stored();
        CardVoice sentCard = card(chat, sent, CardVoice.GENERATOR_S);
        // The three-second hold shows on the sent card as 3 followed by a double quote.
        assertEquals("3\"", ((TextView) sentCard.findViewById(R.id.length)).getText().toString());

        // The same voice as the peer gets it.
        String path = ((YmmAudioMsgBody) sent.getBody()).getLocalUrl();
        // Registers the local recording as a 3000 ms source with no preparation delay, so
        // ShadowMediaPlayer knows the source when the received card plays it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // A send-message factory builds the incoming copy, reusing the local path, length 3 and
        // the uploaded url. Flipping its direction to RECEIVE with SUCCESS status fits it to the
        // receive-side generator.
        YmmMsg received = YmmMsg.createVoiceSendMsg(chat.self, path, 3, content.get("url").getAsString());
        received.setDirection(YmmMsg.YmmMsgDirection.RECEIVE);
        received.setStatus(YmmMsg.YmmMsgStatus.SUCCESS);
        CardVoice receivedCard = card(chat, received, CardVoice.GENERATOR_R);
        receivedCard.getView().performClick();
        assertTrue(received.isListened());
    }

    /**
     * Each card is generated into a throwaway FrameLayout parent and bound with setMsg before
     * update, so its views and click handling reflect that message.
     */
    private static CardVoice card(ChatHarness chat, YmmMsg msg, Generator<CardVoice> generator) {
        CardVoice card = generator.generate(LayoutInflater.from(chat.activity), new FrameLayout(chat.activity));
        card.setMsg(msg);
        card.update();
        return card;
    }
}
