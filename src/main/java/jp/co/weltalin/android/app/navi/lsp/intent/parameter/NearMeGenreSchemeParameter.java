/*
 * Represents the yjmap scheme with host nearmegenre, which reads no parameters, so setParameters
 * ignores the map and always reports success.
 */
package jp.co.weltalin.android.app.navi.lsp.intent.parameter;

import java.util.Map;

public class NearMeGenreSchemeParameter extends SchemeParameter {

    public NearMeGenreSchemeParameter(String path) {
        super("yjmap", "nearmegenre", path);
    }

    @Override
    public boolean setParameters(Map<String, String> params) {
        return true;
    }
}
