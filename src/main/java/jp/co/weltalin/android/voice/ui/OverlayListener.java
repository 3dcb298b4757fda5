/*
 * Callbacks an overlay invokes when it is shown, hidden, retried, cancelled or sent.
 */
package jp.co.weltalin.android.voice.ui;

/**
 * オーバーレイからのコールバックのInterface。
 */
public interface OverlayListener {

    void onShow();

    void onHide();

    void onRetry();

    void onCancel();

    void onSend();

}
