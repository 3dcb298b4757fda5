package jp.co.weltalin.android.voice.ui;

import jp.co.weltalin.android.yjvoice.YJVORecognizeResult;

/**
 * Receives every recognition result with its status, before the UI handles it, to report the
 * failed ones.
 */
interface ErrorReporter {
    void onRecognizeResult(int status, YJVORecognizeResult result);
}
