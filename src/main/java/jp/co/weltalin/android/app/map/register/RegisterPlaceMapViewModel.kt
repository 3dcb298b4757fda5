/*
 * Holds the state of the map screen that registers a home or work place. The view reports the
 * camera through setCameraOptions, and on submit the camera center goes to a place-detail lookup.
 * The returned address and coordinates are saved under the storage key for the place type. Results
 * reach the view as LiveData: a loading flag, a finish request and a submit event. Only one lookup
 * subscription is kept; it is cancelled on resubmit and when the view model is cleared.
 */
package jp.co.weltalin.android.app.map.register

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import livedata.SingleLiveEvent
import com.mapbox.maps.CameraOptions
import jp.co.weltalin.android.app.navi.lsp.consts.PlaceType
import jp.co.weltalin.android.app.navi.lsp.consts.StorageKeys
import jp.co.weltalin.android.app.navi.lsp.models.PlaceDetailModel
import jp.co.weltalin.android.app.navi.lsp.models.RegisteredPlaceModel
import jp.co.weltalin.android.app.navi.lsp.models.RoutePlace
import jp.co.weltalin.android.app.navi.lsp.models.entities.Coordinates
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.utils.ScreenUtils
import rx.Subscription

class RegisterPlaceMapViewModel(
    private val placeType: PlaceType
) : ViewModel() {

    /**
     * Last camera state reported by the view; submit reads only its center, and if this or its
     * center is null, no lookup is made.
     */
    val cameraOptions: MutableLiveData<CameraOptions> = MutableLiveData()
    /**
     * Starts true; submit sets it false before the lookup, and the callbacks set it back to true.
     */
    private val loadingLive: MutableLiveData<Boolean> = MutableLiveData(true)
    val loading: MutableLiveData<Boolean>
        get() = loadingLive

    private val submitSucceeded = SingleLiveEvent<Boolean>()
    val submitSucceededLive: LiveData<Boolean> = submitSucceeded.distinctUntilChanged()
    private val finishRequested = SingleLiveEvent<Boolean>()
    val finishRequestedLive: LiveData<Boolean> = finishRequested.distinctUntilChanged()

    /**
     * The lookup in flight, if any, kept so a later submit or onCleared can cancel it.
     */
    private var subscription: Subscription? = null

    private val logger: CustomLoggerManager = RegisterPlaceMapUlt.getUlt()

    fun onBackClick() {
        logger.logClick("hed", "bckbtn")
        finishRequested.value = true
    }

    fun onCancelClick() {
        logger.logClick("ftarea", "cnclbtn")
        finishRequested.value = true
    }

    fun setCameraOptions(cameraOptions: CameraOptions) {
        this.cameraOptions.value = cameraOptions
    }

    fun submit() {
        logger.logClick("ftarea", "detebtn")
        loading.value = false
        // Cancelling the earlier lookup means only the latest submit can save a place and finish
        // the screen.
        subscription?.unsubscribe()
        cameraOptions.value?.center?.let { center ->
            val coordinates = Coordinates(center.latitude(), center.longitude())
            val params = PlaceDetailModel.QueryBuilder()
                .coordinates(coordinates)
                .resolution(ScreenUtils.getFloorDensity())
                .build()
            // Only HOME and WORK map to storage keys; any other type throws here, after loading
            // was set false and before any request is made.
            val placeRegisterKey = when (placeType) {
                PlaceType.HOME -> StorageKeys.Search.HOME
                PlaceType.WORK -> StorageKeys.Search.WORK
                else -> throw IllegalArgumentException()
            }
            subscription = PlaceDetailModel().getPlaceDetail(params).subscribe({ detailEntity ->
                detailEntity?.let {
                    val place = RoutePlace.Builder()
                        .withName(detailEntity.result.address)
                        .withCoordinates(
                            Coordinates(
                                detailEntity.result.coordinates.lat.toDouble(),
                                detailEntity.result.coordinates.lon.toDouble()
                            )
                        ).build()
                    // Saving happens before the finish request, so the place is already stored
                    // when the screen closes.
                    RegisteredPlaceModel.savePlace(placeRegisterKey, place)
                    loading.value = true
                    finishRequested.value = true
                }
            }, {
                loading.value = true
                submitSucceeded.value = true
            })
        }
    }

    override fun onCleared() {
        // Cancels the lookup so its callbacks do not write LiveData or storage after the view
        // model is gone.
        subscription?.unsubscribe()
        super.onCleared()
    }

    class ViewModelFactory(private val placeType: PlaceType) : ViewModelProvider.Factory {
        /**
         * Ignores modelClass and always builds a RegisterPlaceMapViewModel for the given place
         * type, hence the unchecked cast.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return RegisterPlaceMapViewModel(placeType) as T
        }
    }
}
