package jp.co.weltalin.android.app.navi.lsp.intent.parameter;

import java.util.Map;

/**
 * yjmap://favorite : needs no keys from the link.
 */
public class FavoriteSchemeParameter extends SchemeParameter {

    public FavoriteSchemeParameter(String path) {
        super("yjmap", "favorite", path);
    }

    /**
     * Every parameter set is accepted.
     */
    @Override
    public boolean setParameters(Map<String, String> params) {
        return true;
    }
}
