/*
 * Parses a contents request with a fixed authority, holding a pref string and a content type.
 * setParameters never rejects input: an unknown type leaves type null and the method still returns
 * true.
 */
package jp.co.weltalin.android.app.navi.lsp.intent.parameter;

import java.util.Map;

public class ContentsSchemeParameter extends SchemeParameter {

    private String pref;
    private Type type;

    public ContentsSchemeParameter(final String uri) {
        super("yjmap", "contents", uri);
    }

    /**
     * Linear search over Type by name. No match returns null.
     */
    private static Type convertToType(final String typeName) {
        for (final Type type : Type.values()) {
            if (type.getName().equals(typeName)) {
                return type;
            }
        }
        return null;
    }

    public String getPref() {
        return pref;
    }

    public Type getType() {
        return type;
    }

    @Override
    public boolean setParameters(final Map<String, String> params) {
        this.pref = params.get("pref");
        this.type = convertToType(params.get("type"));
        return true;
    }


    public enum Type {
        CHIRASHI("chirashi"),
        EVENT("event")
        ;
        private final String name;

        Type(final String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
