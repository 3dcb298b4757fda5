package jp.co.weltalin.android.app.navi.lsp.models

import com.google.gson.Gson

import content.ContentItem

import java.lang.reflect.Type
import java.util.Date

import jp.co.weltalin.android.app.navi.lsp.consts.ConfigJsonType
import jp.co.weltalin.android.app.navi.lsp.models.entities.config.ConfigEntity

import org.json.JSONArray
import org.json.JSONException

object ConfigExtrasLoader {
    /**
     * extrasからList<ContentItem>を読み込む。
     * extraName キー名
     */
    fun loadExtraList(
            entity: ConfigEntity?,
            configJsonType: ConfigJsonType,
            extraName: String,
            type: Type,
            callback: (List<ContentItem>?) -> Unit
    ) {
        // The callback runs exactly once on every path. A missing, expired, non-array or empty
        // extra all give null.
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
        if (extraData == null) {
            callback(null)
            return
        }
        val gson = Gson()
        // Converting the Gson tree to a JSONArray rejects any extra that is not a JSON array,
        // which then yields null.
        val json = try {
            JSONArray(gson.toJson(extraData))
        } catch (e: JSONException) {
            callback(null)
            return
        }
        val contentItems = gson.fromJson<List<ContentItem>>(json.toString(), type)
        // An empty list is reported as null, so callers see one "nothing" value.
        if (contentItems?.isNotEmpty() == true) {
            callback(contentItems)
            return
        }
        callback(null)
    }
}
