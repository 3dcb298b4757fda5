package app.account;

/**
 * Told once when an account refresh has ended, whether or not it renewed the login.
 */
public interface RefreshCallback {
    void onComplete();
}
