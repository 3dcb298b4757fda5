/*
 * Subtype of the indoor location listener that adds no methods of its own.
 */
package app.location;

public interface IndoorLocationObserver extends IndoorLocationListener {
}
