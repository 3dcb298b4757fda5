/*
 * Receives the outcome of a login: success, or failure with a possibly null error code.
 */
package app.sso.login;

import java.util.EventListener;

public interface LoginCallback extends EventListener {
    void onSuccess();

    void onFailure(String errorCode);
}
