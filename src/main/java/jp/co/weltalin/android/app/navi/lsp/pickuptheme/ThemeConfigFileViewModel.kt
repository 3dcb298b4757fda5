/*
 * Loads a theme config entity from a URL and publishes it through LiveData. loadConfigFile runs in
 * viewModelScope, so the request is cancelled when the ViewModel is cleared. The HTTP call runs on
 * the IO dispatcher, and the result is set on the main thread before successLiveData becomes true.
 * bottomSheetDragged is only a holder that views share through this ViewModel.
 */
package jp.co.weltalin.android.app.navi.lsp.pickuptheme

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.service.ThemeConfigApi
import jp.co.weltalin.android.app.navi.lsp.models.api.ApiRequestor
import jp.co.weltalin.android.app.navi.lsp.models.entities.config.ThemeConfigEntity
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ThemeConfigFileViewModel : ViewModel(), CoroutineScope {

    private val mainDispatcher: CoroutineContext = Dispatchers.Main
    /**
     * This scope has no Job, so anything launched on it directly is not tied to the ViewModel's
     * lifetime; loadConfigFile uses viewModelScope instead.
     */
    override val coroutineContext: CoroutineContext
        get() = mainDispatcher

    val configLiveData = MutableLiveData<ThemeConfigEntity>()
    /**
     * This is only ever set to true, never false, so observers see no signal when a load fails.
     */
    val successLiveData = MutableLiveData<Boolean>()

    /**
     * Set true when the user drags the top card sheet.
     */
    val bottomSheetDragged = MutableLiveData<Boolean>()

    fun loadConfigFile(url: String) {
        viewModelScope.launch {
            try {
                // The request runs on IO. Any failure is swallowed, configLiveData keeps its
                // previous value, and successLiveData is not set.
                val entity = withContext(Dispatchers.IO) {
                    ApiRequestor.createServiceWithGson(ThemeConfigApi::class.java)
                        .getThemeConfig(url)
                }
                try {
                    // withContext has returned to viewModelScope's main dispatcher here, so
                    // setting value directly is allowed.
                    configLiveData.value = entity
                    successLiveData.value = true
                } catch (e: Exception) {
                }
            } catch (e: Exception) {
            }
        }
    }
}
