/*
 * Declares a Retrofit GET whose full address comes from the @Url argument, adding v, type and
 * appid query parameters.
 */
package api.service;

import jp.co.weltalin.android.app.navi.lsp.models.entities.appInfo.AppInfoEntity;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;


public interface AppInfoService {
    @GET
    Call<AppInfoEntity> fetchAppInfo(@Url String appInfoUrl, @Query("v") String version, @Query("type") String type, @Query("appid") String appId);
}
