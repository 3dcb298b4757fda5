/*
 * Sends history delete, get and put requests as form-encoded POSTs to the caller's path plus
 * /delete, /get or /put. Headers and form fields come entirely from the caller's maps, and each
 * call yields one history entity through an RxJava Single.
 */
package api.service;

import java.util.Map;

import jp.co.weltalin.android.app.navi.lsp.models.entities.history.HistoryEntity;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Path;
import rx.Single;

public interface HistoryService {
    @FormUrlEncoded
    @POST("{appInfoUrl}/delete")
    Single<HistoryEntity> deleteHistory(@Path(encoded = true, value ="appInfoUrl") String appInfoUrl, @HeaderMap Map<String, String> headers, @FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST("{appInfoUrl}/get")
    Single<HistoryEntity> getHistory(@Path(encoded = true, value ="appInfoUrl") String appInfoUrl, @HeaderMap Map<String, String> headers, @FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST("{appInfoUrl}/put")
    Single<HistoryEntity> putHistory(@Path(encoded = true, value ="appInfoUrl") String appInfoUrl, @HeaderMap Map<String, String> headers, @FieldMap Map<String, String> fields);
}
