/*
 * Loads history entries for a tag through HistoryModel. The query uses a fixed limit of 100. A
 * null or empty response is turned into an error on the Single instead of a value.
 */
package jp.co.weltalin.android.app.navi.lsp.models

import android.app.Activity
import jp.co.weltalin.android.app.navi.lsp.models.entities.history.HistoryEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.history.ResponseEntity
import rx.Single

class SearchModel(private val historyModel: HistoryModel) : BaseModel() {

    companion object {
        /**
         * The limit is kept as a string because buildListParams takes it in that form.
         */
        private const val Limit = "100"
    }

    fun history(activity: Activity, tag: String): Single<List<ResponseEntity>> {
        val params = HistoryModel.buildListParams("", Limit, tag)

        return historyModel.getHistory(params, activity)
                .map { entity: HistoryEntity ->
                    val list = entity.response
                    // Throwing inside map makes subscribers receive onError, so they never see an
                    // empty or null list.
                    if (list == null) throw NullPointerException("ResponseEntities is null")
                    if (list.isEmpty()) throw IllegalStateException("ResponseEntities is empty")
                    list
                }
    }
}
