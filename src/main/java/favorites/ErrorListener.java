/*
 * Defines the callback for reporting a failure with a message and cause.
 */
package favorites;

public interface ErrorListener {
    void onFailure(String errMsg, Throwable e);
}
