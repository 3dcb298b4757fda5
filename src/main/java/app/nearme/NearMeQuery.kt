/*
 * Maps near-me scheme parameters to query entities: a CHAIN tag yields SmallItem, anything else a
 * plain QueryInfo, and typeOf reverses this by reporting CHAIN only for SmallItem instances.
 */
package app.nearme

import jp.co.weltalin.android.app.navi.lsp.consts.NearMeType
import jp.co.weltalin.android.app.navi.lsp.intent.parameter.NearMeSchemeParameter
import jp.co.weltalin.android.app.navi.lsp.models.entities.nearMe.QueryInfo
import jp.co.weltalin.android.app.navi.lsp.models.entities.nearMe.QueryItem
import jp.co.weltalin.android.app.navi.lsp.models.entities.nearMe.SmallItem
import jp.co.weltalin.android.app.navi.lsp.search.NearMeHistoryStore

fun NearMeSchemeParameter.toQueryInfo(): QueryInfo {
    // Every other fromTag result falls to the QueryInfo branch.
    return if (NearMeHistoryStore.fromTag(queryType) == NearMeType.CHAIN) {
        SmallItem(displayName = title, query = query, cid = cid)
    } else {
        QueryInfo(displayName = title, query = query, cid = cid)
    }
}

fun QueryItem.typeOf(): NearMeType = if (this is SmallItem) NearMeType.CHAIN else NearMeType.GENRE
