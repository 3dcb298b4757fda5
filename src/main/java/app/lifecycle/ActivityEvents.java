/*
 * Declares a nested listener for saving state to and restoring it from an Android Bundle.
 */
package app.lifecycle;

import android.os.Bundle;

public interface ActivityEvents {
    interface Listener {
        void onSaveState(Bundle outState);
        void onRestoreState(Bundle savedState);
    }
}
