/*
 * Route parameters for the "home" authority that accept any input, even an empty map.
 */
package jp.co.weltalin.android.app.navi.lsp.intent.parameter;

public class HomeSchemeParameter extends BaseRouteSchemeParameter {

    public HomeSchemeParameter(String uri) {
        super("home", uri);
    }

    @Override
    protected boolean isSetRequiredParameter() {
        // homeの場合は全て必須ではないので常にtrueを返す
        return true;
    }
}
