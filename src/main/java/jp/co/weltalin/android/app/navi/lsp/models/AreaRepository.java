/*
 * Fetches map-layer areas through the JSONP service. It uses the URL taken from the first app info
 * entity and the request's own query string.
 */
package jp.co.weltalin.android.app.navi.lsp.models;

import api.service.JsonpService;

import api.jsonp.AreaRequest;
import api.jsonp.AreaResponse;

import jp.co.weltalin.android.app.navi.lsp.consts.WebApi;
import jp.co.weltalin.android.app.navi.lsp.models.api.ApiRequestor;
import jp.co.weltalin.android.app.navi.lsp.models.entities.appInfo.AppInfoEntity;

import rx.Observable;
import rx.Single;

public class AreaRepository extends BaseModel {
    private Observable requestAreas(JsonpService service, AreaRequest param, AppInfoEntity entity) {
        // Only the first response is taken, and toSingle in getAreas fails if the stream completes
        // without one.
        return service.fetchJsonp(
            getAppInfoUrl(entity, WebApi.AppInfo.MAP_LAYER),
            param.toQueryString(), "dummy").first();
    }

    public Single<AreaResponse> getAreas(AreaRequest param) {
        JsonpService service = ApiRequestor.createService(JsonpService.class);
        return appInfo()
            .flatMap(entity -> requestAreas(service, param, entity)).toSingle();
    }
}
