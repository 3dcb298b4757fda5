/*
 * Callbacks the UI receives during recognition: lifecycle events, partial and final text, timeout
 * and volume.
 */
package jp.co.weltalin.android.voice.ui;

interface VoiceUiListener {
    void onStart();

    void onStop();

    void onCancel();

    void onSuccess();

    void onError();

    void onPartialResult(String hypo);

    void onFinalResult(String text);

    void onTimeout();

    void onVolumeChanged(short volume);
}
