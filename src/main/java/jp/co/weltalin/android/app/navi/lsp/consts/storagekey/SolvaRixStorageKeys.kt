/*
 * Defines the storage keys for the push info list and the tutorial end time. Each key is tagged
 * with this object's simple class name and a fixed name string.
 */
package jp.co.weltalin.android.app.navi.lsp.consts.storagekey

import com.google.gson.reflect.TypeToken
import jp.co.weltalin.android.app.navi.lsp.solvarix.PushInfoEntity

internal object SolvaRixStorageKeys {
    /**
     * The null default is cast so the key's type parameter becomes a nullable mutable list. The
     * TypeToken keeps the full generic ArrayList<PushInfoEntity> type, which erasure would
     * otherwise lose.
     */
    val solvaRixInfoList = StorageTypeKeyWithDefault(
        className = this.javaClass.simpleName,
        name = "STEP_PUSH_INFO_LIST",
        defaultValue = null as MutableList<PushInfoEntity>?,
        type = object : TypeToken<ArrayList<PushInfoEntity>>() {}.type
    )

    /** プッシュ通知用ユーザーチュートリアルチェックに用いる終了時刻 */
    val finishShowTutorialTime = StorageTypeKeyWithDefault(
        className = this.javaClass.simpleName,
        name = "FINISH_SHOW_TUTORIAL_TIME",
        defaultValue = null as Long?
    )
}
