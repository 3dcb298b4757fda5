package app.nearme

import jp.co.weltalin.android.app.navi.lsp.models.entities.nearMe.QueryItem

/**
 * 周辺検索のオプションリンクに渡可能なパラメタを作成。
 */
fun QueryItem.optionLinkParams(): HashMap<String, String> = hashMapOf(
        "genre" to (query ?: ""),
        "type" to typeOf().type)
