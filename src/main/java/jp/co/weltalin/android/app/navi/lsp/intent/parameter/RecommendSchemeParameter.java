/*
 * Represents the yjmap scheme with host recommend, which reads no parameters, so setParameters
 * ignores the map and always reports success.
 */
package jp.co.weltalin.android.app.navi.lsp.intent.parameter;

import java.util.Map;

public class RecommendSchemeParameter extends SchemeParameter {

    public RecommendSchemeParameter(String path) {
        super("yjmap", "recommend", path);
    }

    @Override
    public boolean setParameters(Map<String, String> params) {
        return true;
    }
}
