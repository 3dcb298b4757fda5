/*
 * Unchecked exception for a failed current-location lookup, built with or without a message.
 */
package jp.co.weltalin.android.app.navi.lsp.exceptions;

/**
 * 現在地取得に失敗した場合のエラー
 */
public class CurrentLocationException extends RuntimeException {
    public CurrentLocationException() {
        super();
    }

    public CurrentLocationException(String message) {
        super(message);
    }
}
