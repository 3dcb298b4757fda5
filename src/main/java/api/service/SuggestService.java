/*
 * Requests suggestions for a query string with a Retrofit GET, delivered through an RxJava Single.
 */
package api.service;

import jp.co.weltalin.android.app.navi.lsp.models.entities.suggest.SuggestEntity;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Single;

public interface SuggestService {
    /**
     * User and map coordinates travel as headers, not query parameters. A null header or query
     * value, including the Integer results and qac, is left out of the request.
     */
    @GET("{appInfoUrl}")
    Single<SuggestEntity> suggest(@Path(encoded = true, value ="appInfoUrl") String appInfoUrl, @Query("appid") String appId, @Query(".src") String src, @Query("query") String query, @Query("user_id") String userId, @Header("X-YSPA-GEOLOCATION-USER-LAT") String userLatitude, @Header("X-YSPA-GEOLOCATION-USER-LON") String userLongitude, @Header("X-YSPA-GEOLOCATION-MAP-LAT") String mapLatitude, @Header("X-YSPA-GEOLOCATION-MAP-LON") String mapLongitude, @Query("results") Integer results, @Query("ki") String ki, @Query("qac") Integer qac);
}
