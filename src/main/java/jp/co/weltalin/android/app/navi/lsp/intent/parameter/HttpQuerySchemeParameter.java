/*
 * Http-type parameter, tagged "httpquery", that carries a single query taken from the "p" key.
 * setParameters fails when that value is missing or empty.
 */
package jp.co.weltalin.android.app.navi.lsp.intent.parameter;

import java.util.Map;

import jp.co.weltalin.android.app.navi.lsp.utils.EmptyUtils;

public class HttpQuerySchemeParameter extends HttpSchemeParameter {

    private String query;

    public HttpQuerySchemeParameter(final String scheme, final String authority, final String path) {
        super(scheme, authority, path, "httpquery");
    }

    public String getQuery() {
        return query;
    }

    @Override
    public boolean setParameters(final Map<String, String> params) {
        this.query = params.get("p");
        if (EmptyUtils.isEmptyString(query)) {
            return false;
        }
        return true;
    }
}
