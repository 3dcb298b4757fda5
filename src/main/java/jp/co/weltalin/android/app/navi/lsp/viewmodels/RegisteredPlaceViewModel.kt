/*
 * Exposes the stored home and work places as observable values. Each one is read from
 * StorageManager only on first access, through its own lazy holder, so each read runs at most once
 * per ViewModel instance.
 */
package jp.co.weltalin.android.app.navi.lsp.viewmodels

import androidx.lifecycle.ViewModel
import jp.co.weltalin.android.app.navi.lsp.consts.StorageKeys
import jp.co.weltalin.android.app.navi.lsp.livedata.DistinctMutableLiveData
import jp.co.weltalin.android.app.navi.lsp.models.Place
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager

/**
 * ホーム、職場の登録リストを保持する ViewModel
 */
class RegisteredPlaceViewModel : ViewModel() {

    private val homeLazy = lazy {
        DistinctMutableLiveData<Place>(loadPlace(StorageKeys.Search.HOME))
    }
    val home: DistinctMutableLiveData<Place>
        get() = homeLazy.value

    private val workLazy = lazy {
        DistinctMutableLiveData<Place>(loadPlace(StorageKeys.Search.WORK))
    }
    val work: DistinctMutableLiveData<Place>
        get() = workLazy.value

    /**
     *  ホーム・職場情報取得
     */
    companion object {

        /**
         * The result of StorageManager.read is cast to a nullable Place. A null result gives an
         * empty live value, and a non-Place object makes the cast throw.
         */
        private fun loadPlace(type: StorageKeys.Search): Place? = StorageManager.read(type) as Place?
    }
}
