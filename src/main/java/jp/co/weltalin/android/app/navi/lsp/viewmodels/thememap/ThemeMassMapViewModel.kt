/*
 * Fetches a mass theme map by id with an Rx call started in the view-model scope, doing the work
 * on the IO scheduler and delivering on the main thread. Success sets loading to true and
 * publishes the entity, and failure sets error to true.
 */
package jp.co.weltalin.android.app.navi.lsp.viewmodels.thememap

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import jp.co.weltalin.android.app.navi.lsp.massthememap.MassThemeMapDataSource
import jp.co.weltalin.android.app.navi.lsp.massthememap.MassThemeMapEntity

import kotlinx.coroutines.launch

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class ThemeMassMapViewModel : ViewModel() {
    private val _entity = MutableLiveData<MassThemeMapEntity>()
    private val _error = MutableLiveData<Boolean>()
    private val _loading = MutableLiveData<Boolean>(false)

    val entity: MutableLiveData<MassThemeMapEntity> = _entity

    val error: MutableLiveData<Boolean> = _error

    val loading: MutableLiveData<Boolean> = _loading

    fun requestThemeApi(themeMapId: String) {
        viewModelScope.launch {
            // When getThemeMap returns null, the safe calls skip subscribing, so nothing is
            // posted.
            MassThemeMapDataSource()
                .getThemeMap(themeMapId)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({

                    _loading.postValue(true)
                    entity.postValue(it)

                }, {
                    _error.postValue(true)
                })
        }
    }

    /**
     * Example: with a true argument it returns true while loading is false or null, and false once
     * a result has set it to true.
     */
    fun canShowCutOff(isAreaCutOfScheme: Boolean): Boolean = isAreaCutOfScheme && loading.value != true
}
