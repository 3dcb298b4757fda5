package jp.co.weltalin.android.customlog;

/** Stand-in for the log SDK's error of a failed page-view request. */
public class CustomLogPvRequestErrorInfo {
    public final int errorCode;
    public final String errorMessage;

    public CustomLogPvRequestErrorInfo(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
