package jp.co.weltalin.android.app.navi.lsp.livedata

import androidx.lifecycle.LiveData
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.StorageKey2
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager

/**
 * A LiveData which represents whether the value stored under a key in the
 * StorageManager equals the show value.
 *
 * This LiveData only reads value from the backing Storage the first time
 * it is refreshed.
 */
class StorageFlagLiveData<T : Any>(private val key: StorageKey2<T>, private val showValue: T, private val finishValue: T) : LiveData<Boolean>() {

    /**
     * Set before reading, so later calls skip storage even if the stored value changes.
     */
    private var refreshed = false

    /**
     * Reads value from the backing Storage.  If this is called more than once, only
     * the first call should do something.
     */
    fun refreshFromStorage() {
        if (!refreshed) {
            refreshed = true
            // True only when the stored value equals showValue; finishValue is used only in
            // toString.
            setValue(StorageManager.readValue(key) == showValue)
        }
    }

    override fun toString(): String {
        return "($refreshed) $key=${getValue()} ($showValue/$finishValue)"
    }
}
