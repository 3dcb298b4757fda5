/*
 * Owns one YJVORecognizer per session: start creates it lazily, reapplies the RecognizerConfig and
 * begins recognition, while its callbacks pass through a RecognizeListenerDelegate into a
 * RecognizeListenerImpl. cancel stamps the time so that destroy can put off the recognizer's own
 * destroy until one second after that cancel. destroy first cuts the delegate so late callbacks
 * are dropped, and a later start builds a fresh recognizer.
 */
package jp.co.weltalin.android.voice.ui;

import android.content.Context;
import android.os.Handler;

import jp.co.weltalin.android.yjvoice.YJVORecognizer;
import jp.co.weltalin.android.yjvoice.YJVO_SAMPLERATE;

class RecognizerSession implements RecognizerController {
    private RecognizeListenerDelegate listenerDelegate;
    private final Context context;
    private final RecognizeListenerImpl callbacks;
    private final int sessionMode;
    private final RecognizerConfig config;
    private VoiceRoute voiceRoute;
    private YJVORecognizer recognizer;
    private long lastCancelTime;
    private AppDataProvider appData;

    RecognizerSession(Context context, AppDataProvider appData, RecognizerConfig config,
            VoiceUiListener callback, int sessionMode, ErrorReporter errorReporter) {
        this.context = context;
        this.appData = appData;
        this.config = config;
        this.callbacks = new RecognizeListenerImpl(callback, errorReporter, config);
        this.sessionMode = sessionMode;
    }

    private void applyConfig(YJVORecognizer recognizer, RecognizerConfig config) {
        recognizer.setFilter(config.getFilter().toYjvoValue());
        recognizer.setMode(config.getMode().toYjvoValue());
        recognizer.setDomain(config.getDomain().toYjvoValue());
        recognizer.setWakeUpOffset(config.getTimeout());
        recognizer.setMuteMusicInRecognizing(
                // VoiceRoute.DATA では音楽をミュートしない
                voiceRoute == VoiceRoute.DATA ? false : config.getStopOnSilence());
        recognizer.setLogStore(config.getAutoStart());
    }

    private YJVORecognizer createRecognizer() {
        // Reset so that a new recognizer's destroy is not delayed by a cancel made on an earlier
        // one.
        lastCancelTime = 0L;
        YJVORecognizer recognizer = newRecognizer();
        listenerDelegate = new RecognizeListenerDelegate();
        listenerDelegate.setDelegate(callbacks);
        recognizer.init(YJVO_SAMPLERATE.SAMPLERATE_16000, sessionMode, listenerDelegate, context);
        recognizer.setApplicationData(appData.getAppId(), appData.getAppVersion());
        recognizer.setResultPartial(true);
        if (voiceRoute != null) {
            recognizer.setVoiceRoute(voiceRoute.toYjvoValue());
        }
        return recognizer;
    }

    YJVORecognizer newRecognizer() {
        return new YJVORecognizer();
    }

    private YJVORecognizer getRecognizer() {
        if (recognizer == null) {
            recognizer = createRecognizer();
        }
        return recognizer;
    }

    @Override
    public void start() {
        // Config is reapplied on every start, so changes to the RecognizerConfig take effect on
        // the next start even when a recognizer already exists.
        applyConfig(getRecognizer(), config);
        getRecognizer().recognizeStart();
    }

    @Override
    public boolean isRecognizing() {
        return recognizer != null && recognizer.isRecognizing();
    }

    @Override
    public void cancel() {
        if (recognizer == null) {
            return;
        }
        recognizer.recognizeCancel();
        lastCancelTime = System.currentTimeMillis();
    }

    @Override
    public void destroy() {
        if (recognizer == null) {
            return;
        }
        // 既存のリスナを切り離し、以降のコールバックを無視する
        if (listenerDelegate != null) {
            listenerDelegate.setDelegate(null);
            listenerDelegate = null;
        }
        callbacks.resetResult();
        // キャンセルから 1 秒以内の場合は破棄を遅らせる
        long dt = System.currentTimeMillis() - lastCancelTime;
        // Example: destroy 300 ms after cancel gives dt = 300, so the destroy is posted 700 ms
        // later; with no cancel, lastCancelTime is 0, dt is the whole clock value, and destroy
        // runs at once.
        if (dt > 1000) {
            recognizer.destroy();
            recognizer = null;
            return;
        }
        // The local copy keeps the old instance for the delayed call while the field is cleared,
        // so a start in between creates a new recognizer instead of reusing the one about to go.
        YJVORecognizer recognizer = this.recognizer;
        // new Handler() binds to the calling thread's Looper, so destroy must run on a thread that
        // has one.
        new Handler().postDelayed(recognizer::destroy, 1000 - dt);
        this.recognizer = null;
    }
}
