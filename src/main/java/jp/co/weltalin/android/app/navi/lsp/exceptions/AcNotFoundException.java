/*
 * Unchecked exception whose only constructor requires a detail message.
 */
package jp.co.weltalin.android.app.navi.lsp.exceptions;

public class AcNotFoundException extends RuntimeException {
    public AcNotFoundException(String detailMessage) {
        super(detailMessage);
    }
}
