package installations;

import com.google.firebase.installations.f_2;

import tasks.Deferred2;

/**
 * Every call is asynchronous; results arrive through the returned deferred values.
 */
public interface FirebaseInstallationsApi {
    Deferred2<Void> delete();

    Deferred2<String> getId();

    Deferred2<f_2> getToken(boolean forceRefresh);
}
