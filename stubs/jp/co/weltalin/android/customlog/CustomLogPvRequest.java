package jp.co.weltalin.android.customlog;

import android.content.Context;

/**
 * Stand-in for the log SDK's page-view request (the SDK sends it to its beacon server and gets the
 * EI cookie back). The page view goes to the CustomLogger queue; no server gives a cookie here, so
 * getEICookie() stays empty.
 */
public class CustomLogPvRequest {
    private CustomLogPvRequestListener listener;

    public CustomLogPvRequest(Context context) {
    }

    public void setCustomLogPvRequestListener(CustomLogPvRequestListener listener) {
        this.listener = listener;
    }

    public void pvRequest(String spaceId, String accessToken) {
        if (listener != null) {
            listener.requestStart();
        }
        if (!CustomLogger.getInstance().isStarted()) {
            if (listener != null) {
                listener.requestFail(new CustomLogPvRequestErrorInfo(-1, "CustomLogger is not started"));
            }
            return;
        }
        CustomLogMap record = new CustomLogMap();
        record.put("kind", "pv");
        record.put("spaceid", spaceId);
        record.put("login", accessToken != null && !accessToken.isEmpty() ? "1" : "0");
        CustomLogger.enqueue(record);
        if (listener != null) {
            listener.requestSuccess();
        }
    }

    /** Syncs the EI cookie with the server; with no server there is nothing to sync. */
    public void startEICookieSync() {
    }

    public String getEICookie() {
        return "";
    }
}
