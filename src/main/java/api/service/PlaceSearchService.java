/*
 * Runs place searches as Retrofit GETs on the caller's unencoded path, with appid, apiversion and
 * map query pairs plus a cookie header. Each search returns a Call to execute or enqueue.
 */
package api.service;

import java.util.Map;

import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PlaceSearchEntity;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface PlaceSearchService {
    @GET("{appInfoUrl}")
    Call<PlaceSearchEntity> searchPlaces(@Path(encoded = true, value ="appInfoUrl") String appInfoUrl, @Query("appid") String appId, @QueryMap Map<String, String> params, @Query("apiversion") String apiVersion, @Header("X-YahooJ-B-Cookie") String cookie, @Header("X-MAP-Geolocation") String geolocation);

    /**
     * Same request as searchPlaces without the geolocation header; searchPlaces also leaves that
     * header out when its value is null.
     */
    @GET("{appInfoUrl}")
    Call<PlaceSearchEntity> searchPlacesBasic(@Path(encoded = true, value ="appInfoUrl") String appInfoUrl, @Query("appid") String appId, @QueryMap Map<String, String> params, @Query("apiversion") String apiVersion, @Header("X-YahooJ-B-Cookie") String cookie);
}
