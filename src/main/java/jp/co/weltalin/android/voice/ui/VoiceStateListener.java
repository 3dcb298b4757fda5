package jp.co.weltalin.android.voice.ui;

/**
 * The user's steps on the voice screen: its buttons, the back key, and the overlay being shown
 * and dismissed.
 */
public interface VoiceStateListener {
    void onShown();

    void onDismiss();

    void onRestart();

    void onCancel();

    void onBack();

    void onKeyboard();

    void onSend();

    void onRetry();

    void onMic();

    void onHelp();
}
