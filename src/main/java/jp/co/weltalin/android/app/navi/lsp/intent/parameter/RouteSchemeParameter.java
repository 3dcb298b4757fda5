/*
 * Route-style parameter named "route" that is valid only when the inherited lat1 and lon1 are both
 * non-null.
 */
package jp.co.weltalin.android.app.navi.lsp.intent.parameter;

public class RouteSchemeParameter extends BaseRouteSchemeParameter {
    public RouteSchemeParameter(String path) {
        super("route", path);
    }

    @Override
    protected boolean isSetRequiredParameter() {
        // 地点1の緯度経度が設定されていることが必須
        return lat1 != null && lon1 != null;
    }

}
