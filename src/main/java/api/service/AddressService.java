/*
 * Declares a Retrofit GET for address lookup. The caller's path is inserted unencoded, and the
 * request carries extra query pairs from the map plus appid and output parameters.
 */
package api.service;

import java.util.Map;

import jp.co.weltalin.android.app.navi.lsp.models.entities.address.AddressApiEntity;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import rx.Observable;

public interface AddressService {
    @GET("{appInfoUrl}")
    Observable<AddressApiEntity> fetchAddress(@Path(encoded = true, value ="appInfoUrl") String appInfoUrl, @QueryMap Map<String, String> params, @Query("appid") String appId, @Query("output") String output);
}
