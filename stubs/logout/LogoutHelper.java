package logout;

import android.content.Context;

/**
 * Stand-in for the login server's logout (the sign-in service is outside this project): with no
 * server session to end, the logout succeeds at once and the SDK removes the local tokens.
 */
public final class LogoutHelper {
    private LogoutHelper() {
    }

    public static void logout(Context context, LogoutCallback callback, boolean forceLogout) {
        callback.onSuccess();
    }
}
