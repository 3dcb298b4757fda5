package app.account;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.security.Logger2;
import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.core.oauth2.RefreshTokenException;

/**
 * Renews the access token of the current account off the main thread (the login SDK's token
 * refresh blocks on the network), then tells the callback on the main thread. A refresh that fails
 * leaves the stored login as the SDK left it.
 */
public class AccountRefresher {

    private static final String TAG = AccountRefresher.class.getSimpleName();

    private final Context context;

    public AccountRefresher(Context context) {
        this.context = context.getApplicationContext();
    }

    public void refresh(final RefreshCallback callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    YJLoginManager.getInstance().refreshCurrentAccessToken(context);
                } catch (RefreshTokenException e) {
                    Logger2.info(TAG, "Account refresh failed: " + e.getMessage());
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onComplete();
                    }
                });
            }
        }).start();
    }
}
