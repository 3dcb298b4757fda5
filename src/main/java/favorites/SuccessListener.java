/*
 * Defines the callback reporting whether an operation succeeded.
 */
package favorites;

public interface SuccessListener {
    void onSuccess(boolean succeeded);
}
