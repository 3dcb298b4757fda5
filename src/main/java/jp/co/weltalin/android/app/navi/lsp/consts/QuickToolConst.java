package jp.co.weltalin.android.app.navi.lsp.consts;

/**
 * クイックツール関連の定数群
 *
 */
public class QuickToolConst {

    /** 雨の状態 */
    public enum RainStatus {
        /** 通常 */
        NORMAL,
        /** 近傍 */
        NEAR
    }


    /** 地図表示状態 */
    public enum MapStatus {
        /** 通常 */
        NORMAL,

        /** 屋内地図 */
        INDOOR
    }

}
