/*
 * Turns a parameter string into ON or OFF by exact, case-sensitive match against each constant's
 * type string.
 */
package jp.co.weltalin.android.app.navi.lsp.intent.parameter.enums;

/**
 * 現在地表示の一時的なオンオフを表すEnum
 */
public enum CurrentPosition {
    /**
     * オン
     */
    ON("on"),
    /**
     * オフ
     */
    OFF("off");

    private final String type;

    private CurrentPosition(String type) {
        this.type = type;
    }

    public static CurrentPosition convert(String value) {
        // Anything unmatched, including null or "ON" in upper case, yields OFF.
        CurrentPosition possible = CurrentPosition.OFF;
        for (CurrentPosition pos : CurrentPosition.values()) {
            if (pos.getType().equals(value)) {
                possible = pos;
                break;
            }
        }
        return possible;
    }

    public String getType() {
        return this.type;
    }
}
