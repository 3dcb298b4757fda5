/*
 * Pulls one named extra from the first theme function of a given type and converts it into a list
 * of ContentItem. The result is handed to a callback instead of being returned.
 */
package jp.co.weltalin.android.app.navi.lsp.models

import com.google.gson.Gson
import content.ContentItem
import java.lang.reflect.Type
import jp.co.weltalin.android.app.navi.lsp.models.entities.config.ThemeConfigEntity
import org.json.JSONArray
import org.json.JSONException

object ThemeExtrasParser {
    /**
     * ThemeFunction の配信パラメータを解析して、扱いやすい型に変換する。
     * @param entity   テーマ設定
     * @param type     取得したい機能タイプ
     * @param extraName 取得したい機能の extras のキー
     * @param typeOfT  JSON をパースする先の型
     * @param callback JSON をパースしたオブジェクトを受け取るコールバック
     */
    fun loadThemeExtras(
        entity: ThemeConfigEntity?,
        type: String,
        extraName: String,
        typeOfT: Type,
        callback: (List<ContentItem>?) -> Unit
    ) {
        // A null at any step (no entity, no functions, no function of this type, no extras, no
        // such key) ends with callback(null).
        val extra = entity?.functions?.find { it.type == type }?.extras?.get(extraName)
        if (extra == null) {
            callback.invoke(null)
            return
        }
        val gson = Gson()
        // The extra is serialized with Gson and re-read as a JSONArray. A value that is not an
        // array, such as an object, throws JSONException here and leads to callback(null).
        val jsonArray = try {
            JSONArray(gson.toJson(extra))
        } catch (e: JSONException) {
            e.printStackTrace()
            callback.invoke(null)
            return
        }
        // Errors from this Gson parse are not caught here, so they reach the caller and the
        // callback is then not invoked.
        val items = gson.fromJson<List<ContentItem>>(jsonArray.toString(), typeOfT)
        callback.invoke(items)
    }
}
