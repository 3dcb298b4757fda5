/*
 * Represents the yjmap scheme with host noticelist, which reads no parameters, so setParameters
 * ignores the map and always reports success.
 */
package jp.co.weltalin.android.app.navi.lsp.intent.parameter;

import java.util.Map;

public class NoticeListSchemeParameter extends SchemeParameter {

    public NoticeListSchemeParameter(String path) {
        super("yjmap", "noticelist", path);
    }

    @Override
    public boolean setParameters(Map<String, String> params) {
        return true;
    }
}
