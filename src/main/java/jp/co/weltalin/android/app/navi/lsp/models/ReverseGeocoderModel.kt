/*
 * Looks up an address for a position through a reverse-geocoding web service, either live by
 * latitude and longitude or through a cache endpoint keyed by a geohash. Both paths read the
 * endpoint URL from the app info returned by the inherited appInfo(), then call a freshly built
 * Gson service with the client id and "json" format; the live path stays in RxJava, the cache path
 * suspends.
 */
package jp.co.weltalin.android.app.navi.lsp.models

import android.location.Location
import appinfo.getAppInfoUrl
import jp.co.weltalin.android.app.navi.lsp.consts.ApiKeys
import jp.co.weltalin.android.app.navi.lsp.consts.WebApi
import jp.co.weltalin.android.app.navi.lsp.extension.await
import jp.co.weltalin.android.app.navi.lsp.models.api.ApiRequestor
import jp.co.weltalin.android.app.navi.lsp.models.entities.Coordinates
import jp.co.weltalin.android.app.navi.lsp.models.entities.reverseGeoCoder.ReverseGeoCoderEntity
import jp.co.weltalin.android.app.navi.lsp.utils.GeoHashUtils
import rx.Single
import api.service.ReverseGeoCoderService

/**
 * リバースジオコーダモデル
 */
class ReverseGeocoderModel : BaseModel() {
    companion object {
        fun encodeGeoHash(lat: Double, lng: Double): String {
            // Coordinates that encode to the same string share one cache request.
            return GeoHashUtils.encode(lat, lng, 7)
        }
    }

    fun buildRequestor(): ReverseGeoCoderService {
        return ApiRequestor.createServiceWithGson(ReverseGeoCoderService::class.java)
    }

    suspend fun getCacheUrl(): String =
            getAppInfoUrl(appInfo().await(), WebApi.AppInfo.REVERSE_GEOCODER_CACHE)

    // 位置情報から住所を取得
    fun reverseGeoCoder(location: Location): Single<ReverseGeoCoderEntity> {
        // first() keeps only the first emission, so an empty response stream ends in an error, not
        // a value.
        return appInfo().flatMap {
            val url = getAppInfoUrl(it, WebApi.AppInfo.REVERSE_GEOCODER)
            buildRequestor().reverseGeocodeLatLon(
                    url,
                    ApiKeys.clientId,
                    location.latitude,
                    location.longitude,
                    "json"
            ).first()
        }.toSingle()
    }

    // ジオハッシュから住所を取得（キャッシュ用API）
    suspend fun reverseGeoCoderCache(geoHash: String): ReverseGeoCoderEntity {
        return buildRequestor().reverseGeocodeGeohash(
                getCacheUrl(),
                ApiKeys.clientId,
                geoHash,
                "json"
        ).await()
    }

    // 座標をジオハッシュに変換して住所を取得
    suspend fun reverseGeoCoderByCoordinates(coordinates: Coordinates): ReverseGeoCoderEntity {
        return reverseGeoCoderCache(encodeGeoHash(coordinates.latitude, coordinates.longitude))
    }
}
