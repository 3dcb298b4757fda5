/*
 * Holds the outcome of an operation as an integer code plus a message, where zero means success
 * and hasError treats any other code as a failure. setError fills both fields with the general
 * code and retry message, while the setters record a specific code and text.
 */
package jp.co.weltalin.android.navikit.core;

public class ErrorInfo {

    // エラーコード
    public static final int ERROR_CODE_GENERAL = -99;
    public static final int ERROR_CODE_NETWORK = -99;
    public static final int ERROR_CODE_SERVER = -49;
    public static final int ERROR_CODE_SUCCESS = 0;

    // エラーメッセージ
    public static final String ERROR_MESSAGE_GENERAL = "時間をおいてからお試しください。";
    public static final String API_NETWORK_DISCONNECT = "ネットワークに接続されていません。通信状態をご確認ください。";
    public static final String MSG_ROUTE_NOTFOUND = "最適なルートが見つかりませんでした";

    /**
     * Starts at success, so a new instance reports no error until a setter or setError runs; the
     * message stays null until then.
     */
    protected int errorCode = ERROR_CODE_SUCCESS;
    protected String errorMessage;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public boolean hasError() {
        return errorCode != ERROR_CODE_SUCCESS;
    }

    public boolean hasNetworkError() {
        return errorCode == ERROR_CODE_NETWORK;
    }

    public boolean hasServerError() {
        return errorCode == ERROR_CODE_SERVER;
    }

    public void setError() {
        errorCode = ERROR_CODE_GENERAL;
        errorMessage = ERROR_MESSAGE_GENERAL;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
