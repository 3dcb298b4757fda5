package jp.co.weltalin.android.yjtostts;

/**
 * Events of a TtsEngine, delivered on the thread that created it.
 */
public interface TtsCallback {
    /** Initialisation ended: null on success, else the exception that stopped it. */
    void onInit(Exception error);

    /** An utterance started playing (time it was requested, length in milliseconds). */
    void onStart(long startTime, int durationMs);

    /** The utterance requested at startTime finished playing. */
    void onDone(long startTime);
}
