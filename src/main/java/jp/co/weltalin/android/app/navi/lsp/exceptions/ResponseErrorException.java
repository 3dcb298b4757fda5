package jp.co.weltalin.android.app.navi.lsp.exceptions;

/**
 * An API answered, but not with a usable result: a non-success HTTP status (its code is kept) or a
 * body that the request cannot use (code 0).
 */
public class ResponseErrorException extends Exception {

    private final int errorCode;

    public ResponseErrorException() {
        this(0);
    }

    public ResponseErrorException(int errorCode) {
        super("response error: " + errorCode);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
