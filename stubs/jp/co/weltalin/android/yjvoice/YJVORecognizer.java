// Stand-in for the speech recognizer SDK (jp.co.weltalin.android.yjvoice) whose recognition runs on a
// server outside this code and whose library no registry here serves. Written from the project's callers:
// it records nothing and reaches no server, so a recognition yields text only when the code or a test
// has handed some in with giveSpeech (this stand-in's own entry point).
package jp.co.weltalin.android.yjvoice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;

public class YJVORecognizer {

    private static final int OK = 0;
    private static final int ERROR = -32768;
    private static final int BUSY = -201;

    /** Speech handed in and not yet recognized: transcribe and pronounce of each. */
    private static final Deque<String[]> SPEECH = new ArrayDeque<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private YJVORecognizeListener listener;
    private boolean recognizing;
    private YJVO_SAMPLERATE sampleRate;
    private int mode;
    private YJVO_FILTER filter = YJVO_FILTER.NORMAL;
    private YJVO_MODE recognizeMode = YJVO_MODE.PHRASE;
    private YJVO_DOMAIN domain = YJVO_DOMAIN.SEARCH;
    private YJVO_VOICE_ROUTE voiceRoute = YJVO_VOICE_ROUTE.ROUTE_MICROPHONE;
    private boolean resultPartial;

    public YJVORecognizer() {
    }

    public static String getVersion() {
        return "0.0.0";
    }

    /** What the next recognition (of any recognizer) hears: one phrase, written out and as read. */
    public static void giveSpeech(String transcribe, String pronounce) {
        synchronized (SPEECH) {
            SPEECH.addLast(new String[] {transcribe, pronounce});
        }
    }

    public int init(YJVO_SAMPLERATE sampleRate, int mode, YJVORecognizeListener listener, Context context) {
        if (sampleRate == null || listener == null || context == null) {
            return ERROR;
        }
        this.sampleRate = sampleRate;
        this.mode = mode;
        this.listener = listener;
        return OK;
    }

    public int setApplicationData(String key, String value) {
        return listener == null ? ERROR : OK;
    }

    public int setResultPartial(boolean resultPartial) {
        this.resultPartial = resultPartial;
        return OK;
    }

    public int setVoiceRoute(YJVO_VOICE_ROUTE voiceRoute) {
        this.voiceRoute = voiceRoute;
        return OK;
    }

    public int setFilter(YJVO_FILTER filter) {
        this.filter = filter;
        return OK;
    }

    public int setMode(YJVO_MODE recognizeMode) {
        this.recognizeMode = recognizeMode;
        return OK;
    }

    public int setDomain(YJVO_DOMAIN domain) {
        this.domain = domain;
        return OK;
    }

    public int setWakeUpOffset(int offset) {
        return OK;
    }

    public int setMuteMusicInRecognizing(boolean mute) {
        return OK;
    }

    public int setLogStore(boolean store) {
        return OK;
    }

    public boolean isRecognizing() {
        return recognizing;
    }

    /**
     * Starts a recognition; the listener hears of it on the main thread. With speech handed in, the
     * recognition gives that text as its result and finishes; without, it goes on hearing nothing
     * until it is cancelled.
     */
    public int recognizeStart() {
        if (listener == null) {
            return ERROR;
        }
        if (recognizing) {
            return BUSY;
        }
        recognizing = true;
        final String[] speech;
        synchronized (SPEECH) {
            speech = SPEECH.pollFirst();
        }
        post(l -> l.onRecognizeState(YJVO_STATE.RECOGNIZE_START));
        post(YJVORecognizeListener::onRecordingStart);
        if (speech != null) {
            final YJVONbestResult result = new YJVONbestResult(YJVONbestResult.YJVO_STATE_RESULT.RESULT_STATE_FINAL,
                    Collections.singletonList(new String[] {speech[0]}),
                    Collections.singletonList(new String[] {speech[1]}));
            post(l -> l.onRecognizeResult(OK, result));
            post(l -> {
                recognizing = false;
                l.onRecognizeState(YJVO_STATE.RECOGNIZE_FINISH);
            });
        }
        return OK;
    }

    public int recognizeCancel() {
        if (!recognizing) {
            return OK;
        }
        recognizing = false;
        post(l -> l.onRecognizeState(YJVO_STATE.RECOGNIZE_CANCEL));
        return OK;
    }

    /** Nothing is reported after this. */
    public void destroy() {
        recognizing = false;
        listener = null;
        mainHandler.removeCallbacksAndMessages(null);
    }

    private interface Callback {
        void call(YJVORecognizeListener listener);
    }

    /** Reads the listener when the callback runs, so a destroyed recognizer reports nothing. */
    private void post(final Callback callback) {
        mainHandler.post(() -> {
            YJVORecognizeListener current = listener;
            if (current != null) {
                callback.call(current);
            }
        });
    }
}
