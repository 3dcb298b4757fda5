package jp.co.weltalin.android.customlog;

/** Stand-in for the log SDK's callback of one page-view request. */
public interface CustomLogPvRequestListener {
    void requestStart();

    void requestSuccess();

    void requestFail(CustomLogPvRequestErrorInfo info);
}
