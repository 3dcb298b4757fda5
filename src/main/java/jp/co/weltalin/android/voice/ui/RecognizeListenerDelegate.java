/*
 * Forwards each recognizer callback to a swappable target, so the one listener handed to the
 * recognizer at init can later be redirected or silenced without registering it again. A shared
 * no-op listener fills in whenever no target is set, so forwarding never needs a null check.
 */
package jp.co.weltalin.android.voice.ui;

import jp.co.weltalin.android.yjvoice.YJVORecognizeListener;
import jp.co.weltalin.android.yjvoice.YJVORecognizeResult;
import jp.co.weltalin.android.yjvoice.YJVO_STATE;

/**
 * セッション構築時に YJVORecognizer へ登録するリスナ。
 * デリゲート先だけ変更可能にする。
 */
class RecognizeListenerDelegate implements YJVORecognizeListener {
    // null にしておかないことで無駄な null check を不要にする
    private static final YJVORecognizeListener noOpListener = new YJVORecognizeListener() {
        @Override
        public void onRecognizeResult(int i, YJVORecognizeResult yjvoRecognizeResult) {
            // no-op
        }

        @Override
        public void onRecognizeState(YJVO_STATE yjvo_state) {
            // no-op
        }

        @Override
        public void onRecordingStart() {
            // no-op
        }

        @Override
        public void onVolumeChanged(short i) {
            // no-op
        }
    };

    /**
     * Starts as the no-op listener and can never become null, because setDelegate maps null back
     * to it.
     */
    private YJVORecognizeListener delegate = noOpListener;

    void setDelegate(YJVORecognizeListener delegate) {
        // Passing null detaches the current target; every later callback then lands in the no-op
        // listener and is dropped.
        this.delegate = (delegate != null) ? delegate : noOpListener;
    }

    @Override
    public void onRecognizeResult(int i, YJVORecognizeResult yjvoRecognizeResult) {
        delegate.onRecognizeResult(i, yjvoRecognizeResult);
    }

    @Override
    public void onRecognizeState(YJVO_STATE yjvo_state) {
        delegate.onRecognizeState(yjvo_state);
    }

    @Override
    public void onRecordingStart() {
        delegate.onRecordingStart();
    }

    @Override
    public void onVolumeChanged(short i) {
        delegate.onVolumeChanged(i);
    }
}
