/*
 * Base for http-type parameters: passes scheme, authority and path up and keeps a type tag that
 * each subclass supplies.
 */
package jp.co.weltalin.android.app.navi.lsp.intent.parameter;

public abstract class HttpSchemeParameter extends SchemeParameter {

    private final String httpType;

    public HttpSchemeParameter(final String scheme, final String authority, final String path, final String httpType) {
        super(scheme, authority, path);
        this.httpType = httpType;
    }

    public String getHttpType() {
        return httpType;
    }
}
