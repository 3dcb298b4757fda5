package jp.co.weltalin.android.voice.ui;

/**
 * Where the recognizer's NG-masked transcription replaces the plain one: nowhere, on the screen
 * only (the delivered result stays plain), or on the screen and in the result.
 */
public enum RecognizerParams$NgMaskedMode {
    NONE, SCREEN, SCREEN_AND_RESULT
}
