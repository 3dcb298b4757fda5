/*
 * Posts a feedback body to the caller's path plus /feedback, with a User-Agent header. It delivers
 * one result entity or an error through an RxJava Single.
 */
package api.service;

import jp.co.weltalin.android.app.navi.lsp.models.api.interfaces.ClosedPlaceResultBody;
import jp.co.weltalin.android.app.navi.lsp.models.entities.closingplace.ClosedPlaceResultEntity;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import rx.Single;

public interface ClosedPlaceService {
    @POST("{appInfoUrl}/feedback")
    Single<ClosedPlaceResultEntity> postClosedPlaceFeedback(@Header("User-Agent") String userAgent, @Path(encoded = true, value ="appInfoUrl") String appInfoUrl, @Body ClosedPlaceResultBody body);
}
