/*
 * Unchecked exception signalling that a login is required, with an optional message.
 */
package jp.co.weltalin.android.app.navi.lsp.exceptions;

/**
 * Y!ログインが必要
 */
public class YConnectNoLoginException extends RuntimeException {
    public YConnectNoLoginException() {
        super();
    }

    public YConnectNoLoginException(String message) {
        super(message);
    }

}
