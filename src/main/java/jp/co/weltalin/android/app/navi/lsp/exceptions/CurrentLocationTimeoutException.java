/*
 * Unchecked exception for a current-location lookup that took too long, with an optional message.
 */
package jp.co.weltalin.android.app.navi.lsp.exceptions;

/**
 * 現在地取得に時間が掛かりすぎた場合のエラー
 */
public class CurrentLocationTimeoutException extends RuntimeException {
    public CurrentLocationTimeoutException() {
        super();
    }

    public CurrentLocationTimeoutException(String message) {
        super(message);
    }
}
