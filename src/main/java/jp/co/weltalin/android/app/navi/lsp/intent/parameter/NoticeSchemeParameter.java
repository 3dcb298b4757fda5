/*
 * Parses a yjmap notice link, in which a numeric id is required and type and spid are optional
 * strings.
 */
package jp.co.weltalin.android.app.navi.lsp.intent.parameter;

import java.util.Map;

import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger2;

public class NoticeSchemeParameter extends SchemeParameter {

    private int id;
    private String type;
    private String spid;

    public NoticeSchemeParameter(String path) {
        super("yjmap", "notice", path);
    }

    public int getId() {
        return id;
    }

    public String getSpid() {
        return spid;
    }

    public String getType() {
        return type;
    }

    @Override
    public boolean setParameters(Map<String, String> params) {
        try {
            // parseAsInteger returns null for a missing or non-numeric id, and unboxing that null
            // into the int field throws, which lands in the catch and makes the method log and
            // return false.
            id = parseAsInteger(params, "id", null);
            type = params.get("type");
            spid = params.get("spid");
        } catch (Exception e) {
            AppLogger2.logThrowable(e);
            return false;
        }
        return true;
    }
}
