/*
 * Builds a crime notification entity by zipping the device's current location with the registered
 * home place. It then searches crime POIs for the resulting area codes within a fixed
 * evening-to-evening window. Each location lookup turns a failure into an error-carrying
 * LatLngResult instead of failing the stream, so one failed lookup doesn't fail the zip and either
 * coordinate may reach CrimeLocation as null. An empty area code list, or an empty search result,
 * comes out as an error Single.
 */
package jp.co.weltalin.android.app.navi.lsp.crime

import android.content.Context
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit
import jp.co.weltalin.android.app.navi.lsp.consts.StorageKeys
import jp.co.weltalin.android.app.navi.lsp.exceptions.AcNotFoundException
import jp.co.weltalin.android.app.navi.lsp.exceptions.PoiNotFoundException
import jp.co.weltalin.android.app.navi.lsp.models.LocationProvider2
import jp.co.weltalin.android.app.navi.lsp.models.PlaceSearchModel
import jp.co.weltalin.android.app.navi.lsp.models.RegisteredPlaceModel
import jp.co.weltalin.android.app.navi.lsp.models.entities.Coordinates
import rx.Single
import rx.functions.Func2

internal class CrimeProvider(
    private val context: Context
) {
    /**
     * Holds either coordinates or the cause of the failure. The zip function reads only latLng, so
     * throwable is dropped at that point.
     */
    data class LatLngResult(
        val latLng: Coordinates?,
        val throwable: Throwable?
    ) {
        companion object LatLngResultFactory {
            fun error(throwable: Throwable) = LatLngResult(null, throwable)
            fun success(lat: Double, lng: Double): LatLngResult =
                LatLngResult(Coordinates(lat, lng), null)

            fun successOf(latLng: Coordinates) = LatLngResult(latLng, null)
        }
    }

    fun getCrimeNotificationEntity(
    ): Single<CrimeNotificationEntity> {
        val zipFunc = zipLocations()

        // An empty area code list returns AcNotFoundException without calling the search.
        return zipFunc.flatMap { crimeLocation ->
            val nullableAcResult: Single<CrimeNotificationEntity> =
                if (crimeLocation.allAcList.isEmpty()) {
                    Single.error(
                        AcNotFoundException("not found ac")
                    )
                } else {
                    queryCrimeNotifications(crimeLocation)
                }
            nullableAcResult
        }
    }

    private fun zipLocations(
    ): Single<CrimeLocation> {
        val zipFunc = Single.zip(
            getCurrentLatLng(),
            getHomeLatLng(),
            createZipFunc2()
        )

        return zipFunc
    }

    private fun getCurrentLatLng(): Single<LatLngResult> {
        val locProvider = LocationProvider2(context)

        // Waits up to 30 seconds. A null location and any upstream error both become an error
        // result rather than an error signal.
        return locProvider.getCurrentLocation(30, TimeUnit.SECONDS)
            .flatMap { loc ->
                loc ?: return@flatMap Single.just(
                    LatLngResult.error(NullPointerException("location is null"))
                )
                Single.just(LatLngResult.success(loc.latitude, loc.longitude))
            }
            .onErrorReturn { e ->
                LatLngResult.error(e)
            }
    }

    private fun getHomeLatLng(): Single<LatLngResult> {
        return RegisteredPlaceModel.observePlace(StorageKeys.Search.HOME)
            .flatMap { place ->
                if (place?.name.isNullOrBlank()) {
                    return@flatMap Single.just(
                        LatLngResult.error(IllegalStateException("place.name is blank"))
                    )
                }
                Single.just(LatLngResult.successOf(place?.coordinates!!))
            }
            .onErrorReturn { e ->
                LatLngResult.error(e)
            }
    }

    private fun createZipFunc2(): Func2<LatLngResult, LatLngResult, CrimeLocation> {
        // The zip passes current then home, but CrimeLocation takes home first.
        return Func2 { current, home ->
            CrimeLocation(
                home.latLng,
                current.latLng
            )
        }
    }

    /**
     * The window starts yesterday at 18:01 local time. A run on March 1 gives 18:01 on the last
     * day of February, because add rolls the month back.
     */
    private fun formatStartTime(): String {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DATE, -1)
        calendar.set(Calendar.HOUR_OF_DAY, 18)
        calendar.set(Calendar.MINUTE, 1)

        val simpleDateFormat = SimpleDateFormat("yyyyMMddHHmm", Locale.JAPAN)
        return simpleDateFormat.format(calendar.time)
    }

    /**
     * The window ends today at 18:00, even if the method runs before 18:00. Together with the
     * start, this gives a window just under 24 hours long.
     */
    private fun formatEndTime(): String {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, 18)
        calendar.set(Calendar.MINUTE, 0)

        val simpleDateFormat = SimpleDateFormat("yyyyMMddHHmm", Locale.JAPAN)
        return simpleDateFormat.format(calendar.time)
    }

    private fun queryCrimeNotifications(
        crimeLocation: CrimeLocation
    ): Single<CrimeNotificationEntity> {
        // Requests up to 40 crime-mode results for every area code, between the two formatted
        // times.
        val params = PlaceSearchModel.PlaceSearchQueryBuilder()
            .setMode("crime")
            .setAreaCodes(crimeLocation.allAcList)
            .setUntil(formatEndTime())
            .setSince(formatStartTime())
            .setResultCount(40)
            .build()
        val placeSearchModel = PlaceSearchModel()

        return placeSearchModel.searchPlaces(params)
            .flatMap { placeSearchEntity ->
                if (placeSearchEntity?.results == null || placeSearchEntity.results.size == 0) {
                    Single.error(PoiNotFoundException())
                } else {
                    Single.just(CrimeEntityBuilder(crimeLocation, placeSearchEntity).build())
                }
            }
    }

    companion object
}
