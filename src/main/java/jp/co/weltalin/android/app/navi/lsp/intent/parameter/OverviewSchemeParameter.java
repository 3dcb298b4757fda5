/*
 * Binds the name "overview" and a path to BaseNaviSchemeParameter and adds no behaviour of its
 * own.
 */
package jp.co.weltalin.android.app.navi.lsp.intent.parameter;

public class OverviewSchemeParameter extends BaseNaviSchemeParameter {
    public OverviewSchemeParameter(String path) {
        super("overview", path);
    }
}
