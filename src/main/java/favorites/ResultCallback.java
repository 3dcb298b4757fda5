/*
 * Defines the callback for a finished run or its error.
 */
package favorites;

public interface ResultCallback {
    void onFinished();
    void onError(Throwable t);
}
