package logout;

/**
 * Result of a logout.
 */
public interface LogoutCallback {
    void onSuccess();

    void onFailure();
}
