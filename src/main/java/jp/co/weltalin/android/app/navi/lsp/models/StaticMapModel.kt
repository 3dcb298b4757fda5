/*
 * Builds static map images with a rainfall overlay. The rain tileset and layer come from a
 * rain-info endpoint whose URL is read from app info. The data path is getRainInfo, then
 * getRainMapUrl, then either getRainMap (an Rx Bitmap download) or getRainMapUrlCoroutine (a
 * suspend URL lookup). An empty URL string is the shared signal that there is no usable current
 * rain layer. getRainMap turns that signal into an error, and the coroutine variant turns it into
 * null.
 */
package jp.co.weltalin.android.app.navi.lsp.models

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Point
import api.service.RainInfoApi
import api.service.UrlService
import rx.schedulers.Schedulers
import jp.co.weltalin.android.app.navi.lsp.consts.WebApi
import jp.co.weltalin.android.app.navi.lsp.extension.await
import jp.co.weltalin.android.app.navi.lsp.models.api.ApiRequestor
import jp.co.weltalin.android.app.navi.lsp.models.entities.Coordinates
import jp.co.weltalin.android.app.navi.lsp.models.entities.raininfo.RainInfoData
import jp.co.weltalin.android.app.navi.lsp.utils.StaticMap.OverlayType
import jp.co.weltalin.android.app.navi.lsp.utils.StaticMap.UrlBuilder
import rx.Observable
import rx.Single

class StaticMapModel : BaseModel() {

    /**
     * 静的マップAPI
     */
    private val mapApi: UrlService = ApiRequestor.createServiceWithGson(UrlService::class.java)

    private fun getBitmap(url: String): Observable<Bitmap> {
        // BitmapFactory.decodeStream returns null for bytes it cannot decode, so such a response
        // emits null rather than failing.
        return mapApi.get(url).map { body -> BitmapFactory.decodeStream(body.byteStream()) }
    }

    fun getRainInfo(): Single<RainInfoData> {
        // Takes only the first app info emission. The chain is subscribed on the IO scheduler, and
        // a new RainInfoApi service is created on every call.
        return appInfo().first().toSingle()
            .subscribeOn(Schedulers.io())
            .flatMap { appInfo ->
                val weatherApi = ApiRequestor.createServiceWithGson(RainInfoApi::class.java)

                weatherApi.getRainInfo(
                    getAppInfoUrl(appInfo, WebApi.AppInfo.RAIN_INFO),
                    "YOUR_APP_ID"
                )
            }
    }

    fun getRainMapUrl(
        coordinates: Coordinates,
        imageSize: Point,
        zoomLevel: Int,
        attribution: Boolean = true
    ): Single<String> {
        return getRainInfo()
            .map {
                // A null response or a null current entry gives "".
                it?.current?.let { current ->

                    val (tileset, layer) = (current.tileset ?: return@map "") to (current.layer ?: return@map "")

                    // The logo is always off. Attribution follows the caller, which defaults to
                    // true.
                    UrlBuilder(
                        coordinates.latitude,
                        coordinates.longitude,
                        zoomLevel,
                        imageSize.x,
                        imageSize.y
                    )
                        .setOverlayType(OverlayType.RAINFALL)
                        .setRainfallTileset(tileset)
                        .setRainfallSourceLayer(layer)
                        .setLogo(false)
                        .setAttribution(attribution)
                        .toUrl()
                } ?: ""

            }
    }

    fun getRainMap(
        coordinates: Coordinates,
        imageSize: Point,
        zoomLevel: Int
    ): Single<Bitmap> {
        // An empty URL becomes an IllegalStateException error instead of a download attempt.
        return getRainMapUrl(coordinates, imageSize, zoomLevel)
            .flatMap { url ->
                if (url.isEmpty()) Single.error(IllegalStateException("No current rain layer"))
                else getBitmap(url).toSingle()
            }
    }

    /**
     * コルーチン用
     */
    suspend fun getRainMapUrlCoroutine(
        coordinates: Coordinates,
        imageSize: Point,
        zoomLevel: Int,
        attribution: Boolean,
    ): String? {
        val url = getRainMapUrl(
                coordinates, imageSize, zoomLevel, attribution = attribution
            ).await()
        // An empty or null URL is reported as null, so coroutine callers have a single "no rain
        // layer" value.
        return url?.takeIf { it.isNotEmpty() }
    }

}
