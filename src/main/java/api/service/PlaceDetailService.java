/*
 * Fetches one place detail entity with a Retrofit GET on the caller's unencoded path. It adds
 * appid, apiversion and any extra query pairs from the map, and delivers the result through an
 * RxJava Single.
 */
package api.service;

import java.util.Map;

import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.PlaceDetailEntity;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import rx.Single;

public interface PlaceDetailService {
    @GET("{appInfoUrl}")
    Single<PlaceDetailEntity> fetchPlaceDetail(@Path(encoded = true, value ="appInfoUrl") String appInfoUrl, @Query("appid") String appId, @QueryMap Map<String, String> params, @Query("apiversion") String apiVersion);
}
