/*
 * Route-style parameter named "routedetail" that is valid only when the inherited lat1 and lon1
 * are both set.
 */
package jp.co.weltalin.android.app.navi.lsp.intent.parameter;

/**
 * 経路詳細画面を直接表示
 */
public class RouteDetailSchemeParameter extends BaseRouteSchemeParameter {
    public RouteDetailSchemeParameter(String path) {
        super("routedetail", path);
    }

    @Override
    protected boolean isSetRequiredParameter() {
        // 地点1の緯度経度が設定されていることが必須
        return lat1 != null && lon1 != null;
    }

}
