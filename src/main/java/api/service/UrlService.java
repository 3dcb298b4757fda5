/*
 * Fetches any full URL and emits the raw, unparsed response body.
 */
package api.service;

import okhttp3.ResponseBody;
import retrofit2.http.GET;
import retrofit2.http.Url;
import rx.Observable;



public interface UrlService {
    @GET
    Observable<ResponseBody> get(@Url String url);
}
