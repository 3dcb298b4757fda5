package jp.co.weltalin.android.app.navi.lsp.viewmodels

import androidx.lifecycle.MutableLiveData
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.StorageKey2
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager

/**
 * A LiveData of a setting kept by StorageManager under one key: it starts with the stored value
 * (or the key's default) and stores every value set on it, so the setting lasts across launches.
 */
class StorageLiveData<T>(private val key: StorageKey2<T>) : MutableLiveData<T>(StorageManager.readValue(key)) {

    override fun setValue(value: T) {
        StorageManager.write(key, value)
        super.setValue(value)
    }

    override fun postValue(value: T) {
        StorageManager.write(key, value)
        super.postValue(value)
    }
}
