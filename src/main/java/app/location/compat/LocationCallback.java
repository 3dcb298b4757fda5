package app.location.compat;

/**
 * Receives the results of a LocationEngine2 request, or why it failed.
 *
 * @param <T> the result type
 */
public interface LocationCallback<T> {
    void onSuccess(T result);

    void onFailure(Exception exception);
}
