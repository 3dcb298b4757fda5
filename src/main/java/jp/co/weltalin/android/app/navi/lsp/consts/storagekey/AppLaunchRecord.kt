/*
 * Three String storage keys for the last launch time, first launch time and first launch version,
 * each with an empty default.
 */
package jp.co.weltalin.android.app.navi.lsp.consts.storagekey

enum class AppLaunchRecord(
        override val defaultValue: String
) : StorageKey2<String> {
    LAST_LAUNCH_TIME(""),

    FIRST_LAUNCH_TIME(""),
    FIRST_LAUNCH_VER("");

}
