/*
 * Callback for the end of a login flow: onAuthorized with its result, or onFailed with a reason
 * that may be null.
 */
package app.login;

import java.util.EventListener;

import jp.co.weltalin.yconnect.sso.api.authorization.AuthorizationResult;

public interface AuthorizationListener extends EventListener {
    void onAuthorized(AuthorizationResult result);
    void onFailed(String reason);
}
