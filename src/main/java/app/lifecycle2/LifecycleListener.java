/*
 * Callback interface with one hook each for going to the foreground and going to the background.
 */
package app.lifecycle2;

public interface LifecycleListener {
    void onForeground();
    void onBackground();
}
