// Stand-in for the speech recognizer SDK (jp.co.weltalin.android.yjvoice) whose recognition runs on a
// server outside this code and whose library no registry here serves. Written from the project's callers.
package jp.co.weltalin.android.yjvoice;

/** Receives what a YJVORecognizer hears and recognizes. */
public interface YJVORecognizeListener {
    void onRecognizeResult(int status, YJVORecognizeResult result);

    void onRecognizeState(YJVO_STATE state);

    void onRecordingStart();

    void onVolumeChanged(short volume);
}
