/*
 * Presents a route shortcut built from a fixed start and goal place, and builds its URL from both
 * places plus the current dateTimeType. The label is recomputed on every read. labelLive holds a
 * snapshot that changes only when refreshLabel posts a new one, and hasLabel is derived from
 * labelLive.
 */
package jp.co.weltalin.android.app.navi.lsp.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.ViewModel
import java.io.Serializable
import jp.co.weltalin.android.app.navi.lsp.models.RoutePlace
import jp.co.weltalin.android.app.navi.lsp.shortcut.RouteShortcutUrlCreator
import jp.co.weltalin.android.app.navi.lsp.utils.RouteSearchManager

class RouteShortcutViewModel(
    private val data: RouteShortcutViewModelDate
) : ViewModel() {

    /**
     * ルート検索時刻指定指定用
     */
    var dateTimeType = RouteSearchManager.DateTimeType.DEPARTURE_TIME

    /**
     * ショートカットのラベルを返す
     */
    val label: String
        get() {
            // For example, a start named A and a goal named B give "A〜B".
            return "${data.startPlace.name}〜${data.goalPlace.name}"
        }

    /**
     * ショートカットのラベルを LiveData で扱う
     */
    var labelLive: MutableLiveData<String> = MutableLiveData<String>(label)
        private set

    /**
     * ショートカットのラベルがあるかないか返す
     */
    val hasLabel: LiveData<Boolean> = labelLive.map {
        // False only when the posted value is null or empty.
        !(it.isNullOrEmpty())
    }

    /**
     * 目的地の名称を返す
     */
    val goalName: String
        get() {
            return data.goalPlace.name
        }

    /**
     * 出発地の名称を返す
     */
    val startName: String
        get() {
            return data.startPlace.name
        }

    /**
     * ショートカット URL を生成して返す
     */
    fun createShortcutUrl(): String {
        // dateTimeType is read at call time, so set it before building the URL.
        return RouteShortcutUrlCreator.buildUrl(
            data.startPlace,
            data.goalPlace,
            dateTimeType
        )
    }

    /**
     * labelLive を label で更新する
     */
    fun refreshLabel() {
        // postValue hands the update to the main thread later, so labelLive.value read right after
        // this call may still hold the old label.
        labelLive.postValue(label)
    }

    data class RouteShortcutViewModelDate(
        val startPlace: RoutePlace,
        val goalPlace: RoutePlace
    ) : Serializable
}
