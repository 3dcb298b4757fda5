package jp.co.weltalin.yconnect.core.oidc;

/**
 * IDトークン異常応答クラス
 * 
 */
public class IdTokenException extends Exception {

    /** バージョンID */
    private static final long serialVersionUID = 1L;

    /** エラー情報 */
    private String error = "";

    /** エラー情報（詳細） */
    private String errorDescription = "";

    /**
     * デフォルトコンストラクタ
     */
    public IdTokenException() {
        // error and errorDescription keep their "" defaults, so both getters return "" rather than
        // null.
        super();
    }

    /**
     * コンストラクタ
     * 
     * @param error
     *            エラー情報
     * @param errorDescription
     *            エラー情報（詳細）
     */
    public IdTokenException(final String error, final String errorDescription) {
        // errorDescription is also the Throwable message, so getMessage() returns the same text as
        // getErrorDescription().
        super(errorDescription);
        this.error = error;
        this.errorDescription = errorDescription;
    }

    /**
     * コンストラクタ
     * 
     * @param error
     *            エラー情報
     * @param errorDescription
     *            エラー情報（詳細）
     * @param cause
     *            原因例外
     */
    public IdTokenException(final String error, final String errorDescription, final Throwable cause) {
        super(errorDescription, cause);
        this.error = error;
        this.errorDescription = errorDescription;
    }

    /**
     * コンストラクタ
     * 
     * @param error
     *            エラー情報
     * @param cause
     *            原因例外
     */
    public IdTokenException(final String error, final Throwable cause) {
        // Only error is set and errorDescription stays "". getMessage() comes from the cause: its
        // toString(), or null when cause is null.
        super(cause);
        this.error = error;
    }

    /**
     * エラー情報アクセサ
     * 
     * @return エラー情報
     */
    public String getError() {
        return this.error;
    }

    /**
     * エラー情報（詳細）アクセサ
     * 
     * @return エラー情報（詳細）
     */
    public String getErrorDescription() {
        return this.errorDescription;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // Neither getMessage() nor the cause appears here. A null field prints as "null".
        return "error: " + this.error + " error_description: "
                + this.errorDescription
                + " (" + IdTokenException.class.getSimpleName() + ")";
    }

}
