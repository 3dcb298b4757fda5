package app.approach.sensor;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import jp.co.weltalin.approach.DeferredActivity;

import app.deeplink.deferred.DeferredDataAccessor;

/**
 * Process-wide singleton. All work that touches appContext or linkService runs under lock.
 */
public class DeferredLinkManager {
    
    private Context appContext = null;
    private DeferredDataAccessor linkService = null;
    private DeferredLinkCallback callback = null;
    
    private static DeferredLinkManager instance = new DeferredLinkManager();
    private static Object lock = new Object();
    
    private DeferredLinkManager() {}
    
    public static DeferredLinkManager getInstance(Context context,
                                                  DeferredDataAccessor service) {
        synchronized (lock) {
            // Only the first call sets the context and service, and later service arguments are
            // ignored. Keeping the application context means the singleton holds no Activity.
            if (instance.appContext == null) {
                instance.appContext = context.getApplicationContext();
                instance.linkService = service;
            }
        }
        return instance;
    }
    
    public void clearCallback() {
        this.callback = null;
    }
    
    /**
     * Requires getInstance to have run first, because appContext and linkService are null until
     * then.
     */
    public void requestDeferredLink(String apiKey, Integer timeout,
                                    final DeepLinkCallback deepLinkCallback) {
        synchronized (lock) {
            DeepLinkCallback actualCallback;
            // A null callback is replaced by a no-op whose onUriReceived returns true, so
            // fetchDeferred always receives a callback.
            if (deepLinkCallback == null) {
                actualCallback = new DeepLinkCallback() {
                    @Override
                    public void onComplete() { }
                    
                    @Override
                    public void onError(Exception e) { }
                    
                    @Override
                    public boolean onUriReceived(Uri uri) {
                        return true;
                    }
                };
            } else {
                actualCallback = deepLinkCallback;
            }
            
            String packageName = appContext.getPackageName();
            linkService.fetchDeferred(packageName, timeout, apiKey, actualCallback);
        }
    }
    
    public void postDeepLinkEvent(String apiKey, Integer timeout, String apTimestamp) {
        synchronized (lock) {
            String packageName = appContext.getPackageName();
            linkService.redirectToDeepLink(apiKey, packageName, timeout, apTimestamp);
        }
    }
    
    public void startDeferredActivity(String fallbackUrl, Integer expire, String packageName,
                                      DeferredLinkCallback callback) {
        synchronized (lock) {
            Intent intent = new Intent(appContext, DeferredActivity.class);
            // Each call replaces the stored callback. It stays until clearCallback or the next
            // call.
            this.callback = callback;
            
            intent.putExtra("fallbackUrl", fallbackUrl);
            intent.putExtra("expire", expire);
            intent.putExtra("packageName", packageName);
            // Starting an Activity from an application context requires FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            
            appContext.startActivity(intent);
        }
    }
    
    public DeferredLinkCallback getCallback() {
        return callback;
    }
}
