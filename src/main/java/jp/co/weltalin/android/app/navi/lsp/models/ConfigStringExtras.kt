package jp.co.weltalin.android.app.navi.lsp.models

import jp.co.weltalin.android.app.navi.lsp.consts.ConfigJsonType
import jp.co.weltalin.android.app.navi.lsp.models.entities.config.ConfigEntity

import java.util.Date

object ConfigStringExtras {
    /**
     * extrasからString値を取り出す
     *
     * @param extraName extras項目のキー名
     */
    @JvmStatic
    fun loadExtraString(entity: ConfigEntity?, configJsonType: ConfigJsonType, extraName: String, callback: (String?) -> Unit) {
        // The callback runs exactly once on every path. Only a value that is already a String is
        // passed on; any other type or a missing key gives null.
        if (entity == null) {
            callback(null)
            return
        }
        // Availability is checked against the current time on each call.
        if (!ConfigModel.getInstance().isAvailable(entity, configJsonType, Date())) {
            // 期限切れ
            callback(null)
            return
        }
        val tempEntity = ConfigModel.findFunctionEntity(entity, configJsonType)
        val extras = tempEntity?.extras
        if (extras == null) {
            callback(null)
            return
        }
        val extraData = extras[extraName]
        if (extraData is String) {
            callback(extraData)
            return
        }
        callback(null)
    }
}
