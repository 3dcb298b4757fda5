// Stand-in for the speech recognizer SDK (jp.co.weltalin.android.yjvoice) whose recognition runs on a
// server outside this code and whose library no registry here serves. Written from the project's callers.
package jp.co.weltalin.android.yjvoice;

/** States a recognition passes through, reported to YJVORecognizeListener.onRecognizeState. */
public enum YJVO_STATE {
    RECOGNIZE_START, PHRASE_START, RECOGNIZE_FINISH, RECOGNIZE_TIMEOUT, RECOGNIZE_CANCEL, RECOGNIZE_ERROR, VOICE_TOO_LONG
}
