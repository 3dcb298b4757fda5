/*
 * Fetches a full caller-given URL with r and callback query parameters, parsing the reply as an
 * area response.
 */
package api.service;

import api.jsonp.AreaResponse;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;
import rx.Observable;


public interface JsonpService {
    @GET
    Observable<AreaResponse> fetchJsonp(@Url String endpoint, @Query("r") String r, @Query("callback") String callback);
}
