package jp.co.weltalin.android.app.navi.lsp.utils;

public final class PermissionResultChecker {
    /**
     * @param requestCode   許諾ダイアログで使用したリクエストコード
     * @param targetCode    比較するリクエストコード
     * @return              requestCodeの下位16bitがtargetCodeと一致すればtrue, 一致しなければfalse
     */
    public static boolean matches(int requestCode, int targetCode){
        final int result = requestCode & 0xffff;
        return (result == targetCode);
    }
}
