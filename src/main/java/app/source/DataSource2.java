package app.source;

import w5.Deferred2;

/**
 * Offers its value both through a set listener and through observeValue.
 */
public interface DataSource2 {
    interface ValueListener {
        void onValue(String value);
    }

    String getKey();
    void setListener(ValueListener listener);
    Deferred2<String> observeValue();
}
