/*
 * Gets the current location and uses it to fetch area information and rain weather, merging both
 * into one CurrentAreaEntity. observeCurrentArea asks the location provider for a fix within 5
 * seconds, then onLocation runs the area and weather requests together with Single.zip. Each
 * request turns its failure into a result object, so a single failure still yields an entity with
 * that part null. Only when both fail does combineResults throw CurrentAreaProviderException. The
 * weather request is made at most once per 30 minutes, tracked by a stored timestamp.
 */
package jp.co.weltalin.android.app.navi.lsp.currentarea;

import android.location.Location;

import java.util.concurrent.TimeUnit;

import api.jsonp.AreaRequest;
import api.jsonp.AreaResponse;
import jp.co.weltalin.android.app.navi.lsp.consts.StorageKeys;
import jp.co.weltalin.android.app.navi.lsp.exceptions.CurrentAreaProviderException;
import jp.co.weltalin.android.app.navi.lsp.models.AreaRepository;
import jp.co.weltalin.android.app.navi.lsp.models.LocationProvider2;
import jp.co.weltalin.android.app.navi.lsp.models.LocationRepository;
import jp.co.weltalin.android.app.navi.lsp.models.entities.Coordinates;
import jp.co.weltalin.android.app.navi.lsp.models.entities.weather.WeatherInfoEntity;
import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger;
import jp.co.weltalin.android.app.navi.lsp.utils.GeoHashUtils;
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager;
import rx.Single;
import rx.functions.Func3;

class CurrentAreaProvider {
    private final LocationProvider2 locationProvider;
    private final AreaRepository areaRepository;
    private final LocationRepository rainRepository;

    private final static long RAIN_REQUEST_INTERVAL_MILLIS = TimeUnit.MINUTES.toMillis(30L);

    CurrentAreaProvider(LocationProvider2 locationProvider, AreaRepository areaRepository, LocationRepository rainRepository) {
        this.locationProvider = locationProvider;
        this.areaRepository = areaRepository;
        this.rainRepository = rainRepository;
    }

    private Func3<AreaResult, WeatherResult, Location, CurrentAreaEntity> createZipFunc() {
        AppLogger.recordMessage("CurrentAreaS_createZipFunc");
        // The Func3 parameter order (area, weather, location) must match the order of the sources
        // passed to Single.zip in onLocation.
        return CurrentAreaProvider::combineResults;
    }

    /**
     * もしエラーが発生しても error にきて、次のzipが動くようにする
     */
    private Single<AreaResult> fetchAreaInfo(AreaRequest req) {
        return areaRepository.getAreas(req)
                .map(AreaResult::ofArea)
                .onErrorReturn(AreaResult::ofError);
    }

    private Single<WeatherResult> fetchRainInfo(String geoHash) {
        long now = System.currentTimeMillis();
        long last = StorageManager.read(StorageKeys.QuickTool.LAST_RAIN_REQUEST_TIME);
        // Example: a last request 20 minutes ago gives 20 < 30, so no request is made and a
        // WeatherResult with neither weather nor error is returned, which combineResults counts as
        // no failure. A stored time later than now also gives a negative gap and skips the
        // request.
        if (now - last < RAIN_REQUEST_INTERVAL_MILLIS) {
            // ３０分毎にリクエスト
            return Single.just(new WeatherResult(null, null));
        }
        // The timestamp is written before the request is made, so a failed or never-subscribed
        // request still blocks the next 30 minutes.
        StorageManager.write(StorageKeys.QuickTool.LAST_RAIN_REQUEST_TIME, now);

        return rainRepository.getWeather(geoHash)
                .map(WeatherResult::ofWeather)
                .onErrorReturn(WeatherResult::ofError);
    }

    private static CurrentAreaEntity combineResults(AreaResult areaResult, WeatherResult weatherResult, Location location) {
        if (areaResult.error != null && weatherResult.error != null) {
            // 両方失敗したらエラーを呼び出し元に伝播させる
            throw new CurrentAreaProviderException(areaResult.error, weatherResult.error);
        }
        // After a single failure, the failed side is null here; when the rain request was skipped,
        // the weather is null as well.
        return new CurrentAreaEntity(areaResult.area, weatherResult.weather, location);
    }

    /**
     * 現在地が取れたときの処理
     */
    private Single<CurrentAreaEntity> onLocation(Location location) {
        AppLogger.recordMessage("CurrentAreaS_got_location");
        // Both fetch calls run while the zip arguments are built, so fetchRainInfo's timestamp
        // check and write happen now rather than on subscription.
        String geoHash = GeoHashUtils.encode(location.getLatitude(), location.getLongitude(), 5);
        Coordinates coordinates = new Coordinates(location.getLatitude(), location.getLongitude());
        // The zip emits once all three sources succeed; since both fetches convert their errors
        // into results, the error it can deliver is the one thrown by combineResults.
        return Single.zip(
                fetchAreaInfo(new AreaRequest(coordinates, 0.5)),
                fetchRainInfo(geoHash),
                Single.just(location),
                createZipFunc());
    }

    /**
     * 現在地周辺のエリア情報を返す
     */
    Single<CurrentAreaEntity> observeCurrentArea() {
        // Errors from getCurrentLocation skip onLocation and reach the subscriber unchanged.
        return locationProvider
                // let locationService report current location in 5 sec
                .getCurrentLocation(5L, TimeUnit.SECONDS)
                .flatMap(this::onLocation);
    }

    /**
     * AreaRepositoryから呼び出されるのに成功と失敗の両方がある一方でzipで1つであつかいたいので...
     */
    private static class AreaResult {
        /**
         * ofArea and ofError each set one of these fields and leave the other null.
         */
        AreaResponse area;
        Throwable error;

        AreaResult(AreaResponse area, Throwable error) {
            this.area = area;
            this.error = error;
        }

        static AreaResult ofError(Throwable e) {
            return new AreaResult(null, e);
        }

        static AreaResult ofArea(AreaResponse result) {
            return new AreaResult(result, null);
        }
    }

    private static class WeatherResult {
        /**
         * Besides the factories, fetchRainInfo creates one with both fields null when the request
         * is skipped by the 30-minute interval.
         */
        public WeatherInfoEntity weather;
        public Throwable error;

        WeatherResult(WeatherInfoEntity weather, Throwable error) {
            this.weather = weather;
            this.error = error;
        }

        static WeatherResult ofError(Throwable throwable) {
            return new WeatherResult(null, throwable);
        }

        static WeatherResult ofWeather(WeatherInfoEntity info) {
            return new WeatherResult(info, null);
        }
    }
}
