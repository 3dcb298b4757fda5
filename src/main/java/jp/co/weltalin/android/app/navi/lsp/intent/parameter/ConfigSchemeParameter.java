package jp.co.weltalin.android.app.navi.lsp.intent.parameter;

import java.util.Map;

/**
 * yjmap://config?type=... : opens a settings screen. "type=notification" (the quick tool's
 * setting button) opens the notification settings; any other or missing type leaves type null.
 */
public class ConfigSchemeParameter extends SchemeParameter {

    public enum Type {
        NOTIFICATION("notification");

        private final String value;

        Type(final String value) {
            this.value = value;
        }

        /**
         * Exact, case-sensitive match. Unknown or missing input gives null.
         */
        public static Type convert(final String value) {
            for (final Type type : Type.values()) {
                if (type.value.equals(value)) {
                    return type;
                }
            }
            return null;
        }
    }

    private Type type;

    public ConfigSchemeParameter(String path) {
        super("yjmap", "config", path);
    }

    public Type getType() {
        return type;
    }

    /**
     * Always accepts; the screen to open is chosen from type when the link is performed.
     */
    @Override
    public boolean setParameters(Map<String, String> params) {
        type = Type.convert(params.get("type"));
        return true;
    }
}
