/*
 * Binds the name "nearstation" and a path to BasePinSchemeParameter and adds no behaviour of its
 * own.
 */
package jp.co.weltalin.android.app.navi.lsp.intent.parameter;

public class NearStationSchemeParameter extends BasePinSchemeParameter {
    public NearStationSchemeParameter(String path) {
        super("nearstation", path);
    }
}
