package app.approach.sensor;

/**
 * Called once the deferred-link page that DeferredLinkManager.startDeferredActivity opens has been handed to
 * the browser.
 */
public interface DeferredLinkCallback {
    void onComplete();
}
