/*
 * Turns a location into a reverse-geocode entity with a Retrofit GET on the caller's unencoded
 * path. The location is given either as a geohash or as a latitude and longitude pair, and both
 * forms send appid and output.
 */
package api.service;

import jp.co.weltalin.android.app.navi.lsp.models.entities.reverseGeoCoder.ReverseGeoCoderEntity;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

public interface ReverseGeoCoderService {
    @GET("{appInfoUrl}")
    Observable<ReverseGeoCoderEntity> reverseGeocodeGeohash(@Path(encoded = true, value ="appInfoUrl") String appInfoUrl, @Query("appid") String appId, @Query("geohash") String geohash, @Query("output") String output);

    @GET("{appInfoUrl}")
    Observable<ReverseGeoCoderEntity> reverseGeocodeLatLon(@Path(encoded = true, value ="appInfoUrl") String appInfoUrl, @Query("appid") String appId, @Query("lat") double lat, @Query("lon") double lon, @Query("output") String output);
}
