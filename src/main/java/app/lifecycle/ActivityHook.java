/*
 * Declares resume and pause calls plus adding and removing ActivityEvents listeners.
 */
package app.lifecycle;

public interface ActivityHook {
    void onResume();
    void onPause();
    void addListener(ActivityEvents listener);
    void removeListener(ActivityEvents listener);
}
