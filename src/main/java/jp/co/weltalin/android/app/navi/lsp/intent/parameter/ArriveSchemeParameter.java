/*
 * Navigation scheme parameter for the "arrive" authority, using the inherited parsing unchanged.
 */
package jp.co.weltalin.android.app.navi.lsp.intent.parameter;

public class ArriveSchemeParameter extends BaseNaviSchemeParameter {

    public ArriveSchemeParameter(final String uri) {
        super("arrive", uri);
    }
}
