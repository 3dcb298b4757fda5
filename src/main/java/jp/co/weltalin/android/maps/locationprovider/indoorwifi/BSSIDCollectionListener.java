/*
 * Forwards AsyncUpdateFile's result to the collection first, so the list and version are reloaded
 * before the optional UpdateNotifier, which may be null, is told the update finished.
 */
package jp.co.weltalin.android.maps.locationprovider.indoorwifi;

/**
 * BSSID更新時のリスナークラス<br>
 *
 */
class BSSIDCollectionListener implements AsyncUpdateFile.Receiver {
    final BSSIDCollection bssidCollection;
    final BSSIDCollection.UpdateNotifier notifier;
    
    BSSIDCollectionListener(final BSSIDCollection bssidCollection, final BSSIDCollection.UpdateNotifier notifier) {
        this.bssidCollection = bssidCollection;
        this.notifier = notifier;
    }
    
    @Override
    public void onGetList(String result) {
        bssidCollection.onGetList(result);
        if (notifier != null) {
            notifier.bssidListUpdated();
        }
    }
}
