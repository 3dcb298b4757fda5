// Stand-in for the speech recognizer SDK (jp.co.weltalin.android.yjvoice) whose recognition runs on a
// server outside this code and whose library no registry here serves. Written from the project's callers.
package jp.co.weltalin.android.yjvoice;

/** Vocabulary a recognition is tuned for; the _8K ones for 8 kHz audio. */
public enum YJVO_DOMAIN {
    SEARCH, SEARCH_8K, TALK, TALK_8K, CARNAVI, CARNAVI_8K
}
