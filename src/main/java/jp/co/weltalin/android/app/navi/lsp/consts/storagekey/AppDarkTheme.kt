/*
 * Int storage key MODE whose declared default is -1.
 */
package jp.co.weltalin.android.app.navi.lsp.consts.storagekey

enum class AppDarkTheme constructor(
        override val defaultValue: Int
) : StorageKey2<Int> {
    MODE(-1);  // AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEMの値
}
