package jp.co.weltalin.android.voice.ui;

import android.util.Log;

import jp.co.weltalin.android.yjvoice.YJVORecognizeResult;

/**
 * Reports a recognition result whose status is not 0 (the recognizer's success) to the log.
 */
class DefaultErrorReporter implements ErrorReporter {
    private static final String TAG = "VoiceScreen";

    @Override
    public void onRecognizeResult(int status, YJVORecognizeResult result) {
        if (status != 0) {
            Log.w(TAG, "recognition failed: status " + status
                    + (result == null ? "" : ", result type " + result.type));
        }
    }
}
