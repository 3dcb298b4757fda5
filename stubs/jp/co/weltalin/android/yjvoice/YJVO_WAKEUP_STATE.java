// Stand-in for the speech recognizer SDK (jp.co.weltalin.android.yjvoice) whose recognition runs on a
// server outside this code and whose library no registry here serves. Written from the project's callers.
package jp.co.weltalin.android.yjvoice;

/** States of wake-word detection. */
public enum YJVO_WAKEUP_STATE {
    WAKEUP_START, WAKEUP_STOP, WAKEUP_ERROR
}
