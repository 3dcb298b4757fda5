/*
 * Extension functions store and read a tab's fragment parameter in a Bundle under one fixed key.
 * Storing null removes the key, so a later read returns null.
 */
package jp.co.weltalin.android.app.map.multitask.tabs

import android.os.Bundle

/**
 * [Bundle] に保存された「タブのフラグメント引数」を返す
 */
internal fun <T: TabParam>Bundle.getTabParam(): T? {
    val tmp = getSerializable("multitask.tabs.tab-param")
    return tmp as? T
}

internal fun <T: TabParam>Bundle.putTabParam(param: T?) {
    if (param == null) {
        remove("multitask.tabs.tab-param")
    } else {
        putSerializable("multitask.tabs.tab-param", param)
    }
}
