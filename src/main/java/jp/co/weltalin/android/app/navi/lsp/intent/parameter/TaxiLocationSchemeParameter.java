package jp.co.weltalin.android.app.navi.lsp.intent.parameter;

import java.util.Map;

/**
 * Represents the yjmap scheme with host taxilocation, which reads no parameters, so setParameters
 * ignores the map and always reports success.
 */
public class TaxiLocationSchemeParameter extends SchemeParameter {
    public TaxiLocationSchemeParameter(String path) {
        super("yjmap", "taxilocation", path);
    }

    @Override
    public boolean setParameters(Map<String, String> params) {
        return true;
    }
}
