package jp.co.weltalin.android.voice.ui;

/**
 * Ignores every step; VoiceScreen uses it while no other listener is set.
 */
class DefaultVoiceStateListener implements VoiceStateListener {
    @Override
    public void onShown() {
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onBack() {
    }

    @Override
    public void onKeyboard() {
    }

    @Override
    public void onSend() {
    }

    @Override
    public void onRetry() {
    }

    @Override
    public void onMic() {
    }

    @Override
    public void onHelp() {
    }
}
