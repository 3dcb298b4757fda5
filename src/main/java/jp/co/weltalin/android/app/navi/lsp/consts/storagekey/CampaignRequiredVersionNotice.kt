/*
 * Int storage key SHOWED_VERSION with a default of 0.
 */
package jp.co.weltalin.android.app.navi.lsp.consts.storagekey

enum class CampaignRequiredVersionNotice constructor(
        override val defaultValue: Int
) : StorageKey2<Int> {
    SHOWED_VERSION(0)
}
