package jp.co.weltalin.android.app.navi.lsp.indooratlas;

/**
 * Class representing outdoor/indoor states.
 */
public enum IndoorState {
    /**
     * Having three values lets callers tell an unknown state apart from OUTDOOR.
     */
    INDOOR, OUTDOOR, UNDEFINED
}
