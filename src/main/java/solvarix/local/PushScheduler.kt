/*
 * Keeps the stored push list in step with the pushes in the config. sync parses the info entries
 * of the SOLVARIX function, merges them with the stored entries by id, fills in missing fire times
 * and writes the result back. PushNotifier reads the same storage key later. When the config holds
 * any valid push, stored entries whose id is absent from it are dropped.
 */
package solvarix.local

import android.content.Context
import jp.co.weltalin.android.app.navi.lsp.consts.ConfigJsonType
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.SolvaRixStorageKeys
import jp.co.weltalin.android.app.navi.lsp.models.entities.config.ConfigEntity
import jp.co.weltalin.android.app.navi.lsp.solvarix.PushInfoEntity
import jp.co.weltalin.android.app.navi.lsp.utils.EmptyUtils
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager

class PushScheduler(private val context: Context, private val config: ConfigEntity) {

    @Suppress("UNCHECKED_CAST")
    private fun loadPushInfos(): List<PushInfoEntity> {
        (config.functionEntity?.find { it.type == ConfigJsonType.SOLVARIX.id }?.extras?.get("info") as? List<Map<String, Any?>>)
            ?.map { PushInfoParser(context, it).build() }
            ?.filterNotNull()
            ?.let { return it }
        return emptyList()
    }

    // Matching reserved entries that were already shown are kept as they are;
    // otherwise the request wins, keeping the reserved fire time if the fire date is unchanged.
    private fun mergeWithReserved(
        reservedList: List<PushInfoEntity>,
        requestList: List<PushInfoEntity>
    ): MutableList<PushInfoEntity> {
        // The result follows the order of requestList, one entry per request, and reserved entries
        // with no matching request are left out.
        val reservedPushMap = mutableListOf<PushInfoEntity>()
        for (request in requestList) {
            var keepGoing = true
            // A fresh entity receives the merged fields, so the reserved object itself is not
            // changed.
            var check = PushInfoEntity()
            for (reserved in reservedList) {
                if (request.id != reserved.id) continue
                // An already shown reserved entry is kept whole, so content changes in the request
                // are ignored and it does not fire again.
                if (!reserved.showPushFlag) {
                    check = reserved
                    keepGoing = false
                    break
                }

                check.id = request.id
                check.active = request.active
                check.title = request.title
                check.description = request.description
                check.image = request.image
                check.urlScheme = request.urlScheme

                // A changed fire date clears fireDayTime so FireTimeCalculator recomputes it from
                // now. An equal fire date keeps the stored time, so repeated syncs do not push it
                // later.
                if (request.fireDate != reserved.fireDate) {
                    check.fireDate = request.fireDate
                    check.fireDayTime = null
                } else {
                    check.fireDate = reserved.fireDate
                    check.fireDayTime = reserved.fireDayTime
                }

                // build always sets this flag to true, so a merged entry counts as not yet shown.
                check.showPushFlag = request.showPushFlag
                keepGoing = false
                break
            }
            // No reserved entry shares the id, so the request is used as is, with its null fire
            // time.
            if (keepGoing) {
                check = request
            }
            reservedPushMap.add(check)
        }
        return reservedPushMap
    }

    fun sync() {
        val requestInfo = loadPushInfos()

        @Suppress("UNCHECKED_CAST")
        var reservedInfo = StorageManager.readValue(SolvaRixStorageKeys.solvaRixInfoList) as List<PushInfoEntity>?

        if (EmptyUtils.isEmptyCollection(requestInfo) && EmptyUtils.isEmptyCollection(reservedInfo)) {
            return
        }

        // With no pushes in the config, the stored list is written back unchanged and no fire
        // times are recomputed.
        if (reservedInfo == null) reservedInfo = emptyList()

        if (EmptyUtils.isNotEmptyCollection(requestInfo)) {
            val merged = mergeWithReserved(reservedInfo, requestInfo)
            reservedInfo = FireTimeCalculator().applyFireTimes(merged)
        }

        StorageManager.write(SolvaRixStorageKeys.solvaRixInfoList, reservedInfo)
    }
}
