/*
 * Binds the name "navi" and a path to BaseNaviSchemeParameter and adds no behaviour of its own.
 */
package jp.co.weltalin.android.app.navi.lsp.intent.parameter;

public class NaviSchemeParameter extends BaseNaviSchemeParameter {
    public NaviSchemeParameter(String path) {
        super("navi", path);
    }
}
