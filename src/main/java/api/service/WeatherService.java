/*
 * Fetches weather info with a Retrofit GET on the caller's unencoded path, sending appid plus
 * every pair in the map as query parameters.
 */
package api.service;

import java.util.Map;

import jp.co.weltalin.android.app.navi.lsp.models.entities.weather.WeatherInfoEntity;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import rx.Observable;

public interface WeatherService {
    @GET("{appInfoUrl}")
    Observable<WeatherInfoEntity> fetchWeather(@Path(encoded = true, value ="appInfoUrl") String appInfoUrl, @Query("appid") String appId, @QueryMap Map<String, String> params);
}
