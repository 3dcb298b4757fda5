/*
 * Keeps a debug list of myspots as one JSON string in DebugPreferences, with a timestamp that also
 * serves as the disabled flag. Each read or write parses or serializes the whole list through a
 * shared Moshi adapter, and each change rewrites the timestamp. Disabling stores an empty list and
 * a fixed sentinel time, and any later write of the current time ends the disabled state.
 */
package jp.co.weltalin.android.haas.storevisit.logging.debug.util

import android.content.Context
import android.text.format.DateFormat
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Types
import java.util.Calendar
import jp.co.weltalin.android.haas.core.util.OBJECT_MAPPER
import jp.co.weltalin.android.haas.core.util.SdkLog
import jp.co.weltalin.android.haas.storevisit.logging.model.Myspot

/**
 * マイスポットをキャッシュする
 */
internal class DebugMyspotDataSource(context: Context) {

    companion object {
        private const val TAG = "DebugMyspotDataSource"
        private val DISABLED_STATE = "無効中"
        private val NOT_ACQUIRED = "未取得"
        private val PARSE_ERROR = "パースエラー"
        /**
         * Sentinel time written by disableMyspot; isMyspotDisabled compares against it exactly, so
         * the disabled flag lives only in myspotTime and not in the JSON.
         */
        private val DISABLED_TIME = Calendar.getInstance().apply { clear(); set(2099, 1,1) }.timeInMillis

        /**
         * Runtime type for List<Myspot>, so that the whole list is read and written as one JSON
         * array.
         */
        internal val objectType = Types.newParameterizedType(
            MutableList::class.java,
            Myspot::class.java
        )
        private val MYSPOT_LIST_JSON_ADAPTER: JsonAdapter<List<Myspot>> by lazy { OBJECT_MAPPER.adapter(objectType) }
    }

    private val debugPreferences = DebugPreferences(context)

    /**
     * マイスポットを追加する
     */
    fun addMyspot(lat: Double, lng: Double, threshold: Int) {

        if (isMyspotDisabled()) { // マイスポット無効状態だったら、何もしない
            return
        }
        // If the stored text fails to parse, the add stops without touching storage, so the
        // unreadable value is kept rather than overwritten.
        val myspotList = try {
            debugPreferences.myspotJsonString?.let {
                MYSPOT_LIST_JSON_ADAPTER.fromJson(it)
            }
        } catch (e : Exception){
            // パースエラーの場合、何もしない
            return
        }
        // Appends to the parsed list in place; when nothing is stored yet, it starts a one-element
        // list instead.
        val newMyspotList =
            (myspotList as MutableList<Myspot>?)?.apply { add(Myspot(lat, lng, threshold)) } ?: listOf(
                Myspot(lat, lng, threshold)
            )
        debugPreferences.myspotJsonString = MYSPOT_LIST_JSON_ADAPTER.toJson(newMyspotList)
        debugPreferences.myspotTime = System.currentTimeMillis()
    }

    /**
     * すべてのマイスポットを削除する
     */
    fun deleteMyspot(){
        debugPreferences.myspotJsonString = null
        // Writing the current time is what moves the value off the disabled sentinel, and
        // enableMyspot relies on this.
        debugPreferences.myspotTime = System.currentTimeMillis()
    }

    /**
     * マイスポットを無効にする
     * 無効にすると、マイスポットは表示されなくなる
     */
    fun disableMyspot(){
        SdkLog.debug(TAG, "disable myspot")
        debugPreferences.myspotJsonString = MYSPOT_LIST_JSON_ADAPTER.toJson(listOf<Myspot>())
        debugPreferences.myspotTime = DISABLED_TIME
    }

    /**
     * マイスポットを有効にする
     * 有効にすると、マイスポットの扱いがもとに戻る
     */
    fun enableMyspot(){
        SdkLog.debug(TAG, "enable myspot")
        deleteMyspot()
    }

    fun getMyspot(): List<String> {

        if (isMyspotDisabled()) { // マイスポット無効状態だったら...
            return listOf(DISABLED_STATE)
        }

        val myspotList = try {
            debugPreferences.myspotJsonString?.let {
                MYSPOT_LIST_JSON_ADAPTER.fromJson(it)
            }
        } catch (e : Exception){
            return listOf(PARSE_ERROR)
        }

        // When nothing is stored, this is null and the result becomes NOT_ACQUIRED; a stored empty
        // array gives an empty list instead.
        val resultStringList = myspotList?.map {
            "緯度=${it.lat}, 経度=${it.lng}, 閾値=${it.threshold}"
        }
        return resultStringList ?: listOf(NOT_ACQUIRED)
    }

    /**
     * 最終更新時刻を返す
     */
    fun getMyspotTimeString(): String {
        return if(isMyspotDisabled()){
            "--------"
        }  else{
            // Formats whatever myspotTime holds, including its default when it was never written.
            DateFormat.format("yyyy/MM/dd HH:mm:ss", debugPreferences.myspotTime).toString()
        }
    }


    fun isMyspotDisabled(): Boolean {
        return debugPreferences.myspotTime == DISABLED_TIME
    }
}
