/*
 * Fetches a config entity from the caller's unencoded path, returned as a Retrofit Call to execute
 * or enqueue.
 */
package api.service;

import jp.co.weltalin.android.app.navi.lsp.models.entities.config.ConfigEntity;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface ConfigService {
    @GET("{appInfoUrl}")
    Call<ConfigEntity> get(@Path(encoded = true, value ="appInfoUrl") String appInfoUrl);
}
