package report;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the login SDK's error report to the login server (outside this project): the
 * report goes to the log only.
 */
public class ErrorReporter {
    private final String clientId;

    public ErrorReporter(Context context, String clientId) {
        this.clientId = clientId;
    }

    public void report(String tag, String message) {
        Log.w("ErrorReporter", tag + " " + message + " (client " + clientId + ")");
    }
}
