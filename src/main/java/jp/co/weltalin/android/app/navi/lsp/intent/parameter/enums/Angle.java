/*
 * Turns a map-angle parameter string into one of two constants by exact, case-sensitive match
 * against each constant's type string.
 */
package jp.co.weltalin.android.app.navi.lsp.intent.parameter.enums;

/**
 * 地図の角度設定を表すEnum
 */
public enum Angle {
    /**
     * 自動更新
     */
    REFRESH("refresh"),
    /**
     * 自動更新しない
     */
    UNREFRESH("unrefresh");

    private final String type;

    Angle(String type) {
        this.type = type;
    }

    public static Angle convertToAngle(String angle) {
        Angle regexMatched = Angle.REFRESH;
        // 一致する値がない場合は「自動更新」と判断する
        for (Angle tmp : Angle.values()) {
            // getType() is never null, so a null argument fails every match and falls back to
            // REFRESH.
            if (tmp.getType().equals(angle)) {
                regexMatched = tmp;
                break;
            }
        }
        return regexMatched;
    }

    public String getType() {
        return this.type;
    }
}
