/*
 * Fetches weather for a geohash. getWeather builds the query and waits for the first app info,
 * then requestWeather calls the weather service at the URL from app info, passing the client id.
 */
package jp.co.weltalin.android.app.navi.lsp.models;

import java.util.LinkedHashMap;
import java.util.Map;

import api.service.WeatherService;

import jp.co.weltalin.android.app.navi.lsp.consts.ApiKeys;
import jp.co.weltalin.android.app.navi.lsp.consts.WebApi;
import jp.co.weltalin.android.app.navi.lsp.models.api.ApiRequestor;
import jp.co.weltalin.android.app.navi.lsp.models.entities.appInfo.AppInfoEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.weather.WeatherInfoEntity;

import rx.Observable;
import rx.Single;
import rx.schedulers.Schedulers;

public class LocationRepository extends BaseModel {
    private Observable requestWeather(
        final Map<String, String> params, final AppInfoEntity entity
    ) {
        return ApiRequestor.createServiceWithGson(WeatherService.class).fetchWeather(
            getAppInfoUrl(entity, WebApi.AppInfo.WEATHER_INFO),
            ApiKeys.getClientId(),
            params
        ).first();
    }

    public Single<WeatherInfoEntity> getWeather(String geohash) {
        // The map keeps insertion order, so the query lists mode, geohash and output in that
        // order. mode is the fixed value f.
        Map<String, String> params = new LinkedHashMap();
        params.put("mode", "f");
        params.put("geohash", geohash);
        params.put("output", "json");

        return appInfo().subscribeOn(Schedulers.io())
            .flatMap(entity -> requestWeather(params, entity)).toSingle();
    }
}
