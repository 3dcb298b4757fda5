/*
 * Handles place-related scheme parameters (search, pin, http map, geo) by either opening a
 * search-result or detail screen directly or building a place-detail query and showing the fetched
 * place as a POI card. Every query starts in queryBuilder2PoiCard with the screen resolution and
 * optional coordinates, then each handler adds its own identifiers. subscribePlaceDetail fetches
 * only when the query has a place key. The fetch is tied to the activity lifecycle so its result
 * is dropped once the activity is destroyed.
 */
package jp.co.weltalin.android.app.navi.lsp.intent

import android.content.Context

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import jp.co.weltalin.android.app.map.search.SearchResultFragment
import jp.co.weltalin.android.app.navi.lsp.detailcommon.DetailCommonBundle
import jp.co.weltalin.android.app.navi.lsp.fragments.PlaceDetailFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.PoiCardFragment
import jp.co.weltalin.android.app.navi.lsp.intent.parameter.GeoSchemeParameter
import jp.co.weltalin.android.app.navi.lsp.intent.parameter.HttpMapSchemeParameter
import jp.co.weltalin.android.app.navi.lsp.intent.parameter.PinSchemeParameter
import jp.co.weltalin.android.app.navi.lsp.intent.parameter.SearchSchemeParameter
import jp.co.weltalin.android.app.navi.lsp.models.PlaceDetailModel
import jp.co.weltalin.android.app.navi.lsp.models.PlaceDetailModel.QueryBuilder
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.PlaceDetailEntity
import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger2
import jp.co.weltalin.android.app.navi.lsp.utils.ToastMessages
import jp.co.weltalin.android.apps.mic.maps.MainActivity

import kotlin.math.floor

import pushfilter.LatLngSource

import rx.Subscription

object PlaceSchemaPresenter {

    @JvmStatic
    fun handleSearch(activity: MainActivity, parameter: SearchSchemeParameter) {
        when {
            // A missing or empty ac means a plain search, so the parameter goes to the result
            // list; otherwise gid, ac and az become a detail lookup.
            parameter.ac.isNullOrEmpty() -> {
                SearchResultFragment.open(activity, parameter, "scheme")
            }
            else -> {
                val query = queryBuilder2PoiCard(activity, parameter)
                    .gid(parameter.gid)
                    .ac(parameter.ac)
                    .az(parameter.az)
                    .build()
                subscribePlaceDetail(activity, query)
            }
        }
    }

    @JvmStatic
    fun handlePin(activity: MainActivity, parameter: PinSchemeParameter) {
        // Detail pins skip the lookup and open the full detail screen from the parameter itself.
        if (parameter.isDetail) {
            PlaceDetailFragment.open(activity, parameter, DetailCommonBundle.FromType.FROM_OTHER)
            return
        }
        val queryBuilder = queryBuilder2PoiCard(activity, parameter)
        // Empty strings are skipped so they never become query entries.
        parameter.uid?.let { if (it.isNotEmpty()) queryBuilder.uid(it) }
        parameter.gid?.let { if (it.isNotEmpty()) queryBuilder.gid(it) }
        parameter.ac?.let { if (it.isNotEmpty()) queryBuilder.ac(it) }
        parameter.az?.let { if (it.isNotEmpty()) queryBuilder.az(it) }
        val query = queryBuilder.build()
        // The lookup needs at least two entries in the built map; hasPlaceKey is still checked
        // afterwards in subscribePlaceDetail.
        if (query.size > 1) {
            subscribePlaceDetail(activity, query)
        }
    }

    @JvmStatic
    fun handleHttpMap(activity: MainActivity, parameter: HttpMapSchemeParameter?) {
        // A null parameter is ignored.
        if (parameter == null) return
        parameter.query.let {
            // A free-text query opens search results; without one, the uid, ac, az and gid
            // identifiers drive a detail lookup.
            if (it.isNullOrEmpty()) {
                val query = queryBuilder2PoiCard(activity, parameter)
                    .uid(parameter.uid)
                    .ac(parameter.ac)
                    .az(parameter.az)
                    .gid(parameter.gid)
                    .build()
                subscribePlaceDetail(activity, query)
            } else {
                SearchResultFragment.open(activity, it, "scheme")
            }
        }
    }

    @JvmStatic
    fun handleGeo(activity: MainActivity, parameter: GeoSchemeParameter) {
        // Geo parameters add only coordinates and resolution to the query.
        val query = queryBuilder2PoiCard(activity, parameter).build()
        subscribePlaceDetail(activity, query)
    }

    private fun queryBuilder2PoiCard(context: Context, latlngSource: LatLngSource): QueryBuilder {
        val density = context.resources.displayMetrics.density
        // The density is rounded down, so 2.75 gives resolution 2 and 1.5 gives 1.
        val queryBuilder = QueryBuilder().resolution(floor(density.toDouble()).toInt())
        val lat = latlngSource.lat
        val lon = latlngSource.lon
        // Coordinates are added only when both are present.
        if (lat != null && lon != null) {
            queryBuilder.latLng(lat, lon)
        }
        return queryBuilder
    }

    private fun subscribePlaceDetail(activity: MainActivity, query: Map<String, String>) {
        // Without a place key nothing is fetched and no error is shown.
        if (PlaceDetailModel.hasPlaceKey(query)) {
            PlaceDetailSubscription(activity, query)
        }
    }

    /**
     * Instances are not stored anywhere; the lifecycle registration and the subscription keep each
     * one alive until the stream ends or the activity is destroyed.
     */
    private class PlaceDetailSubscription(private val activity: MainActivity, query: Map<String, String>) : DefaultLifecycleObserver {

        private val subscription: Subscription

        init {
            subscription = PlaceDetailModel()
                .getPlaceDetail(query)
                .doOnUnsubscribe { activity.lifecycle.removeObserver(this) }
                .subscribe(::onSuccess, ::onError)
            activity.lifecycle.addObserver(this)
        }

        private fun onSuccess(entity: PlaceDetailEntity) {
            // A response without a result is dropped silently.
            val poiResultEntity = entity.result ?: return
            // 位置情報のない場所はカードを表示しない
            if (poiResultEntity.latLng == null) return
            PoiCardFragment.open(activity, poiResultEntity, "scheme")
        }

        private fun onError(e: Throwable) {
            // Failures show a toast and log only the message.
            ToastMessages.showNotationTapError()
            AppLogger2.logInfo(e.message)
        }

        override fun onDestroy(owner: LifecycleOwner) {
            // Unsubscribing stops onSuccess from opening a card on a destroyed activity.
            subscription.unsubscribe()
            activity.lifecycle.removeObserver(this)
        }
    }

}
