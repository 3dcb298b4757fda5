/*
 * Callback that hands a single string result back to its caller.
 */
package jp.co.weltalin.android.app.navi.lsp.intent;

public interface IntentCallback {
    void onResult(final String result);
}
