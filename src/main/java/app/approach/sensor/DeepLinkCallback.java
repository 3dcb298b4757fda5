package app.approach.sensor;

import android.net.Uri;

/**
 * The answer to a deferred deep-link request: the link found (return false to leave it unopened), no link,
 * or an error.
 */
public interface DeepLinkCallback {
    void onComplete();

    void onError(Exception e);

    boolean onUriReceived(Uri uri);
}
