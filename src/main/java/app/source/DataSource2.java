/*
 * Declares a keyed string source that reports values through a listener or a Play services Task.
 */
package app.source;

import com.google.android.gms.tasks.Task;

public interface DataSource2 {
    interface ValueListener {
        void onValue(String value);
    }

    String getKey();
    void setListener(ValueListener listener);
    Task<String> observeValue();
}
