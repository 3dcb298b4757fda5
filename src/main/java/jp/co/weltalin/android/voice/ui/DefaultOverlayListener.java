package jp.co.weltalin.android.voice.ui;

/**
 * Ignores every overlay callback; VoiceScreen uses it while no other listener is set.
 */
class DefaultOverlayListener implements OverlayListener {
    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onRetry() {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onSend() {
    }
}
