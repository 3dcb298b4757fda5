/*
 * Turns map movement into a reverse-geocoded place for the For You cards. Position events arrive
 * through onChanged, and only idle ones are kept. The main-looper handler debounces them, so run
 * fires once, 200 ms after the last idle event. run skips the lookup unless no place is held yet
 * or the map has moved far enough. Otherwise it reverse-geocodes on the IO dispatcher and posts
 * the first feature that carries an oaza-level address name, setting loading to true before the
 * lookup and to false after it.
 */
package jp.co.weltalin.android.app.navi.lsp.foryou

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import jp.co.weltalin.android.app.navi.lsp.livedata.DistinctMutableLiveData
import jp.co.weltalin.android.app.navi.lsp.models.ReverseGeocoderModel
import jp.co.weltalin.android.app.navi.lsp.models.entities.Coordinates
import jp.co.weltalin.android.app.navi.lsp.models.entities.reverseGeoCoder.FeatureEntity
import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger2
import jp.co.weltalin.android.app.navi.lsp.utils.DistanceUtils
import jp.co.weltalin.android.maps.mapcore.MapPosition
import jp.co.weltalin.android.maps.mapcore.MapPositionEventType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import mapposition.MapPositionViewModel
import app.foryou.model.ForYouPlaceInfo

class ForYouPlaceInfoViewModel : ViewModel(), Observer<MapPosition?>, Runnable {

    /**
     * Written by scheduleRequest and read by run, both on the main looper, so run always geocodes
     * the newest idle position.
     */
    private var lastPosition: MapPosition? = null

    val placeInfo: DistinctMutableLiveData<ForYouPlaceInfo> = DistinctMutableLiveData()

    val loading = DistinctMutableLiveData<Boolean>()
    val handler: Handler by lazy { Handler(Looper.getMainLooper()) }

    fun getPlaceInfoData(): DistinctMutableLiveData<ForYouPlaceInfo> {
        return placeInfo
    }

    fun getLoadingData(): LiveData<Boolean> {
        return loading
    }

    fun observePosition(
        mapPositionViewModel: MapPositionViewModel,
        lifecycleOwner: LifecycleOwner
    ) {
        mapPositionViewModel.mapPosition.observe(lifecycleOwner, this)
    }

    override fun onChanged(position: MapPosition?) {
        // A null position also fails this check, so null events are ignored.
        if (position?.type != MapPositionEventType.IDLE) return
        scheduleRequest(position)
    }

    @Suppress("TooGenericExceptionCaught")
    suspend fun requestPlaceInfo(position: MapPosition): ForYouPlaceInfo? {
        // Exceptions from the geocoder are logged and turned into null, as is a null response, so
        // callers see null on any failure.
        val res = runCatching {
            ReverseGeocoderModel().reverseGeoCoderByCoordinates(
                Coordinates(
                    position.latitude,
                    position.longitude
                )
            )
        }.getOrElse {
            AppLogger2.logTrace(it.toString())
            null
        } ?: return null
        // A place may be in several features. find the first one with valid address information.
        return res.feature?.let { findPlaceInfo(position, it) }
    }

    /**
     * Entities are tried in list order at OAZA level; an empty list yields null.
     */
    fun findPlaceInfo(position: MapPosition, entities: List<FeatureEntity>): ForYouPlaceInfo? {
        entities.forEach {
            val placeInfo = createPlaceInfo(position, it, AddressLevel.OAZA)
            if (placeInfo != null) {
                return placeInfo
            }
        }
        return null
    }

    fun createPlaceInfo(position: MapPosition, entity: FeatureEntity, level: AddressLevel) =
        findAddressName(entity, level)?.let { addressName ->
            ForYouPlaceInfo(
                position.latitude,
                position.longitude,
                entity.property.address,
                addressName
            )
        }

    /**
     * Takes the name of the first address element whose level string equals the requested one; a
     * missing property or element list, or no match, gives null.
     */
    fun findAddressName(
        entity: FeatureEntity,
        level: AddressLevel
    ): String? =
        entity.property?.addressElement?.mapNotNull { element -> element.name.takeIf { level.level == element.level } }
            ?.firstOrNull()

    fun scheduleRequest(position: MapPosition) {
        lastPosition = position
        // Clearing every pending callback restarts the 200 ms delay, so a burst of idle events
        // leads to one request.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed(this, 200)
    }

    fun needsUpdate(position: MapPosition): Boolean {
        val current = getPlaceInfoData().value
        // Example: with a place held and the new centre 1500 away, 1500 < 2000 gives false and no
        // lookup runs. With nothing held yet, any position triggers one.
        return if (current == null) true else {
            val threshold = 2000
            DistanceUtils.distanceMeters(
                current.lat,
                current.lng,
                position.latitude,
                position.longitude
            ) >= threshold
        }
    }

    override fun run() {
        val position = lastPosition ?: return
        if (!needsUpdate(position)) {
            return
        }
        loading.postValue(true)
        viewModelScope.launch(Dispatchers.IO) {
            val placeInfo = requestPlaceInfo(position)
            // On a failed lookup the old place stays posted, while loading is still reset below.
            if (placeInfo != null) {
                this@ForYouPlaceInfoViewModel.placeInfo.postValue(placeInfo)
            }
            loading.postValue(false)
        }
    }

    companion object {}

    enum class AddressLevel(val level: String) {
        OAZA("oaza")
    }
}
