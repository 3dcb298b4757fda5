/*
 * Binds the name "pin" and a path to BasePinSchemeParameter and adds no behaviour of its own.
 */
package jp.co.weltalin.android.app.navi.lsp.intent.parameter;

public class PinSchemeParameter extends BasePinSchemeParameter {
    public PinSchemeParameter(String path) {
        super("pin", path);
    }
}
