/*
 * Retrofit interface that fetches notices from a full endpoint path given at call time, with
 * arbitrary query parameters. The encoded path keeps slashes unescaped, and the no-cache variant
 * adds a Cache-Control: no-cache header.
 */
package jp.co.weltalin.android.app.navi.lsp.models.api;

import java.util.Map;

import jp.co.weltalin.android.app.navi.lsp.models.entities.Notice.NoticeEntity;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import rx.Observable;


public interface NoticeApi {

    @GET("{appInfoUrl}")
    Observable<NoticeEntity> fetchNotice(
            @Path(value = "appInfoUrl", encoded = true) String url,
            @QueryMap Map<String, String> requireKeyParams
    );

    @Headers({"Cache-Control: no-cache"})
    @GET("{appInfoUrl}")
    Observable<NoticeEntity> fetchNoticeNoCache(
            @Path(value = "appInfoUrl", encoded = true) String url,
            @QueryMap Map<String, String> requireKeyParams
    );
}
