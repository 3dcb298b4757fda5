package app.deeplink.deferred;

/**
 * Base of the classes that reach the deep-link server.
 */
public abstract class DataAccessor {
}
