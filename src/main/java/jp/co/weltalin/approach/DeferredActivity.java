package jp.co.weltalin.approach;

import android.app.Activity;
import android.os.Bundle;

import app.approach.sensor.ComponentFactory;
import app.approach.sensor.DeferredLinkCallback;
import app.approach.sensor.DeferredLinkManager;
import app.intent.IntentUtil;

/**
 * Started by DeferredLinkManager.startDeferredActivity: hands the deferred-link redirect page (with the
 * fallback URL, the expiry and the app's package) to the browser, preferring Chrome when it is installed,
 * tells the waiting callback, and closes.
 */
public class DeferredActivity extends Activity {
    static final String CHROME_PACKAGE = "com.android.chrome";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String fallbackUrl = getIntent().getStringExtra("fallbackUrl");
        // startDeferredActivity puts the expiry as an Integer, which Intent keeps as a Serializable.
        Object expireExtra = getIntent().getSerializableExtra("expire");
        Integer expire = expireExtra instanceof Integer ? (Integer) expireExtra : 0;
        DeferredLinkManager manager = ComponentFactory.createDeferredLinkManager(this);
        try {
            String browserPackage = IntentUtil.isAppInstalled(this, CHROME_PACKAGE) ? CHROME_PACKAGE : "";
            manager.postDeepLinkEvent(fallbackUrl, expire, browserPackage);
        } catch (RuntimeException e) {
            ApproachLogger.error("DeferredActivity", "Opening the deferred link page failed!!", e);
        }
        DeferredLinkCallback callback = manager.getCallback();
        manager.clearCallback();
        if (callback != null) {
            callback.onComplete();
        }
        finish();
    }
}
