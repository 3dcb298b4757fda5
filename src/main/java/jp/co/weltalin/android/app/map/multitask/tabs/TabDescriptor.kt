/*
 * Defines a generic contract for what a tab shows: its fragment type, its title, and a typed
 * parameter used to restore it. The fragment type and the parameter may be null.
 */
package jp.co.weltalin.android.app.map.multitask.tabs

/**
 * タブに表示されるフラグメントの種類、復元用の引数、名称を提供する
 */
interface TabDescriptor<T : TabParam> {
    val tabFragmentType: TabFragmentType?
    /**
     * タブの名称
     */
    val tabTitle: String

    val tabParamToRestore: T?
}
