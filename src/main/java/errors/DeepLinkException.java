package errors;

/**
 * A deferred deep link that the server returned and that is no absolute URL.
 */
public class DeepLinkException extends Exception {

    public DeepLinkException() {
        super("Deferred DeepLink is broken");
    }
}
