package jp.co.weltalin.android.yjtostts;

/**
 * Events of a TtsEngine, posted on the engine's handler: the end of its initialisation (null when it
 * succeeded), and the start and end of each utterance, which the token (its start time) tells apart.
 */
public interface TtsCallback {
	void onInit(Exception error);

	void onStart(long token, int durationMs);

	void onDone(long token);
}
