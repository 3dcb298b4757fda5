/*
 * Represents the yjmap scheme with host voicesearch, which reads no parameters, so setParameters
 * ignores the map and always reports success.
 */
package jp.co.weltalin.android.app.navi.lsp.intent.parameter;

import java.util.Map;

public class VoiceSearchSchemeParameter extends SchemeParameter {

    public VoiceSearchSchemeParameter(String path) {
        super("yjmap", "voicesearch", path);
    }

    @Override
    public boolean setParameters(Map<String, String> params) {
        return true;
    }
}
