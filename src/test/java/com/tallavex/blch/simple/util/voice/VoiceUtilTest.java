/*
 * Drives VoiceUtil under Robolectric's text-to-speech shadow to check that the speaking flag is
 * seen by every instance, that text given before the engine initialises is spoken once init
 * succeeds, and that stopping from another instance ends the read with an incomplete finish. The
 * listener records each start and finish as a string, so one list comparison checks order, text
 * and the completion flag.
 */
package com.tallavex.blch.simple.util.voice;

import android.app.Application;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.speech.tts.TextToSpeech;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class VoiceUtilTest {

    /**
     * Start and finish events from every speaking instance, in the order they arrive.
     */
    private final List<String> events = new ArrayList<>();

    private VoiceUtil speak(String text) {
        VoiceUtil voice = new VoiceUtil(RuntimeEnvironment.getApplication());
        voice.setData(text);
        voice.read();
        // 与 JavaScriptBridge 一样在 read() 之后才设监听
        voice.setOnCompletedListener(new VoiceUtil.OnSpeakCompletedListener() {
            public void onStart() {
                events.add("start " + text);
            }

            public void onFinish(boolean isComplete) {
                events.add("finish " + text + " " + isComplete);
            }
        });
        return voice;
    }

    @Test
    public void speakingStateIsSharedByAllInstances() {
        Application app = RuntimeEnvironment.getApplication();
        speak("当前时间10:00");
        // 引擎未就绪时已算在读，另一个新实例也看得到
        assertTrue(new VoiceUtil(app).isSpeaking());
        // The shadow of the last created engine lets the test fire initialisation by hand; nothing
        // is spoken before that.
        ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("当前时间10:00", engine.getLastSpokenText());
        // The events are checked only after the main looper has run its queued work.
        ShadowLooper.idleMainLooper();
        assertEquals("[start 当前时间10:00, finish 当前时间10:00 true]", events.toString());
        assertFalse(new VoiceUtil(app).isSpeaking());

        // 新实例停止别的实例正在读的文字
        events.clear();
        speak("张三来电话了");
        assertTrue(new VoiceUtil(app).isSpeaking());
        new VoiceUtil(app).stopSpeaking();
        // The stop reaches the engine, even though a different instance started the speech.
        assertTrue(engine.isStopped());
        assertFalse(new VoiceUtil(app).isSpeaking());
        ShadowLooper.idleMainLooper();
        // false marks the read as not completed.
        assertEquals("[finish 张三来电话了 false]", events.toString());
    }
}
