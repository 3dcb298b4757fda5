// Stand-in for the speech recognizer SDK (jp.co.weltalin.android.yjvoice) whose recognition runs on a
// server outside this code and whose library no registry here serves. Written from the project's callers.
package jp.co.weltalin.android.yjvoice;

/** Bits per audio sample. */
public enum YJVO_SAMPLEBIT {
    REC_8BIT, REC_16BIT
}
