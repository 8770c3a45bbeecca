/*
 * Speaks text through one TextToSpeech engine held in statics. read() takes the static speaker
 * slot and tags it with a new utterance id. It then speaks at once, waits for onInit, or fails
 * straight away, depending on engine state. Engine callbacks are posted to the main thread and act
 * only while their id still belongs to the current speaker, so callbacks from a replaced utterance
 * are dropped. finish frees the slot and notifies that instance's listener.
 */
package com.tallavex.blch.simple.util.voice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.Locale;

/**
 * 语音朗读（系统 TextToSpeech）。调用方每次新建一个实例，所以朗读引擎和“正在朗读”的状态由
 * 全部实例共用：任一实例的 isSpeaking / stopSpeaking 针对的都是当前正在朗读的那段文字。
 * 新的朗读会打断正在进行的朗读。回调都在主线程。
 */
public class VoiceUtil {

    public interface OnSpeakCompletedListener {
        void onStart();

        /** @param isComplete true 为读完，false 为被停止、被打断或朗读失败 */
        void onFinish(boolean isComplete);
    }

    /**
     * engineState stays PENDING until onInit reports READY or FAILED.
     */
    private static final int PENDING = 0, READY = 1, FAILED = -1;
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static TextToSpeech tts;
    private static Context engineContext;
    private static int engineState;
    /** 正在朗读（或等引擎就绪后朗读）的实例，null 为没有在读 */
    private static VoiceUtil speaker;
    /**
     * Source of utterance ids; each read takes the next value.
     */
    private static int utteranceCount;

    private String data;
    private String utteranceId;
    private OnSpeakCompletedListener listener;

    public VoiceUtil(Context context) {
        Context app = context.getApplicationContext();
        // A new engine starts in PENDING and clears the speaker slot.
        if (tts == null || engineContext != app) {// 每个应用进程一个引擎
            engineContext = app;
            engineState = PENDING;
            speaker = null;
            tts = new TextToSpeech(app, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    // On success it sets the Chinese locale and speaks any text whose read came in
                    // while the engine was pending; on failure that waiting speaker finishes with
                    // false.
                    engineState = status == TextToSpeech.SUCCESS ? READY : FAILED;
                    if (engineState == READY) {
                        tts.setLanguage(Locale.CHINA);
                        if (speaker != null) {
                            speaker.speak();
                        }
                    } else if (speaker != null) {
                        speaker.finish(false);
                    }
                }
            });
            tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(final String id) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The id check skips onStart for an utterance already replaced by a
                            // later read.
                            if (speaker != null && id.equals(speaker.utteranceId) && speaker.listener != null) {
                                speaker.listener.onStart();
                            }
                        }
                    });
                }

                @Override
                public void onDone(String id) {
                    finishUtterance(id, true);
                }

                @Override
                public void onError(String id) {
                    finishUtterance(id, false);
                }
            });
        }
    }

    /**
     * Progress callbacks come off the main thread; posting keeps speaker access and listener calls
     * on the main thread.
     */
    private static void finishUtterance(final String id, final boolean isComplete) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (speaker != null && id.equals(speaker.utteranceId)) {
                    speaker.finish(isComplete);
                }
            }
        });
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setOnCompletedListener(OnSpeakCompletedListener listener) {
        this.listener = listener;
    }

    /** 朗读 setData 的文字；引擎未就绪时就绪后再读 */
    public void read() {
        // A different instance already speaking is finished with false before the slot changes
        // hands. A repeat read on the same instance just gets a new id, so callbacks for its old
        // text are ignored.
        if (speaker != null && speaker != this) {
            speaker.finish(false);
        }
        speaker = this;
        utteranceId = String.valueOf(++utteranceCount);
        // With PENDING nothing happens here; onInit calls speak later.
        if (engineState == READY) {
            speak();
        } else if (engineState == FAILED) {
            finish(false);
        }
    }

    private void speak() {
        // QUEUE_FLUSH drops whatever the engine had queued; if speak does not return SUCCESS, the
        // listener is told at once.
        if (tts.speak(data, TextToSpeech.QUEUE_FLUSH, null, utteranceId) != TextToSpeech.SUCCESS) {
            finish(false);
        }
    }

    private void finish(boolean isComplete) {
        // The slot is cleared only when this instance holds it, so finishing a replaced instance
        // leaves the newer speaker in place.
        if (speaker == this) {
            speaker = null;
        }
        if (listener != null) {
            listener.onFinish(isComplete);
        }
    }

    public boolean isSpeaking() {
        return speaker != null;
    }

    public void stopSpeaking() {
        if (speaker != null) {
            // finish clears the slot, so stop's own later callbacks find no speaker and do
            // nothing.
            tts.stop();
            speaker.finish(false);
        }
    }
}
