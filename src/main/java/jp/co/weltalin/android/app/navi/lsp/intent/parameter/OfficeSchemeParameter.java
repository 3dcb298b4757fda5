/*
 * Route-style parameter named "office" that accepts links lacking both departure and destination,
 * because its required-parameter check always passes.
 */
package jp.co.weltalin.android.app.navi.lsp.intent.parameter;

public class OfficeSchemeParameter extends BaseRouteSchemeParameter {
    public OfficeSchemeParameter(String path) {
        super("office", path);
    }

    @Override
    protected boolean isSetRequiredParameter() {
        // 出発地、目的地未設定許可
        return true;
    }

}
