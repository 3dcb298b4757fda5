/*
 * Asynchronous operations on an installation: reading its id, getting a token that can be forced
 * to refresh, and deleting it.
 */
package installations;

import com.google.android.gms.tasks.Task;
import com.google.firebase.installations.InstallationTokenResult;

public interface FirebaseInstallationsApi {
    Task<Void> delete();

    Task<String> getId();

    Task<InstallationTokenResult> getToken(boolean forceRefresh);
}
