package jp.co.weltalin.yconnect.data.storage;

/**
 * 暗号化ストレージ異常応答クラス
 *
 */
public class SecretStorageException extends Exception {

    /** バージョンID */
    private static final long serialVersionUID = 1L;

    /** エラー情報 */
    private String error = "";

    /** エラー情報（詳細） */
    private String errorDescription = "";

    /**
     * デフォルトコンストラクタ
     */
    public SecretStorageException() {
        // Both error fields keep "" here, so the getters never return null from this constructor.
        super();
    }

    /**
     * コンストラクタ
     * @param error エラー情報
     * @param errorDescription エラー情報（詳細）
     */
    public SecretStorageException(final String error, final String errorDescription) {
        // The detail text also becomes the exception message read by getMessage().
        super(errorDescription);
        this.error = error;
        this.errorDescription = errorDescription;
    }

    /**
     * コンストラクタ
     * @param error エラー情報
     * @param errorDescription エラー情報（詳細）
     * @param cause 原因例外
     */
    public SecretStorageException(final String error, final String errorDescription, final Throwable cause) {
        super(errorDescription, cause);
        this.error = error;
        this.errorDescription = errorDescription;
    }

    /**
     * コンストラクタ
     * @param error エラー情報
     * @param cause 原因例外
     */
    public SecretStorageException(final String error, final Throwable cause) {
        // errorDescription stays "" while the Throwable message is taken from the cause.
        super(cause);
        this.error = error;
    }

    /**
     * エラー情報アクセサ
     * @return エラー情報
     */
    public String getError() {
        return this.error;
    }

    /**
     * エラー情報（詳細）アクセサ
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
        // Only the two error fields are printed; the cause chain is left out.
        return "error: " + this.error + " error_description: " + this.errorDescription 
                + " (" + SecretStorageException.class.getSimpleName() + ")";
    }

}
