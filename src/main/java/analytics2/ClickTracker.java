/*
 * Defines the callback for reporting a click by section, link and position.
 */
package analytics2;

public interface ClickTracker {
    void sendUltClick(String section, String link, int position);
}
