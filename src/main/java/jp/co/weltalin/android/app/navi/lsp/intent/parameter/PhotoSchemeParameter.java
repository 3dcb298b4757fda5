/*
 * Parses a yjmap photo link that identifies its target by a uid, a gid, or both.
 */
package jp.co.weltalin.android.app.navi.lsp.intent.parameter;

import java.util.Map;

import jp.co.weltalin.android.app.navi.lsp.utils.EmptyUtils;

public class PhotoSchemeParameter extends SchemeParameter {

    private String uid;
    private String gid;

    public PhotoSchemeParameter(String path) {
        super("yjmap", "photo", path);
    }

    public String getGid() {
        return gid;
    }

    public String getUid() {
        return uid;
    }

    @Override
    public boolean setParameters(Map<String, String> params) {
        uid = params.get("uid");
        gid = params.get("gid");
        // Fails only when both values are empty; either one alone is enough, so gid=abc with no
        // uid returns true.
        return !(EmptyUtils.isEmptyString(uid) && EmptyUtils.isEmptyString(gid));
    }
}
