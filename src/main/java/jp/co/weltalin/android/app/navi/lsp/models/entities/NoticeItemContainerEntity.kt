/*
 * Holds one notice-list row: an integer type code, a read flag and one payload picked by
 * constructor (subheader text, notice result or closed place data), with the other payloads left
 * null. Type is never checked against the payload. Equality and hashing cover all five fields.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities

import java.io.Serializable

import jp.co.weltalin.android.app.navi.lsp.closedplace.ClosedPlaceData
import jp.co.weltalin.android.app.navi.lsp.models.entities.Notice.ResultEntity

class NoticeItemContainerEntity : Serializable {
    val type: Int
    var subHeader: String? = null
        private set
    /**
     * Only publicly writable field and part of equals/hashCode, so changing it breaks lookup while
     * held in a hashed set or map key.
     */
    var isRead: Boolean = false
    var resultEntity: ResultEntity? = null
        private set
    var closedPlaceData: ClosedPlaceData? = null
        private set

    /**
     * Overload picks the payload, so a bare null second argument is ambiguous across all three
     * constructors.
     */
    constructor(type: Int, subheader: String?) {
        this.type = type
        subHeader = subheader
    }

    constructor(type: Int, resultEntity: ResultEntity?) {
        this.type = type
        this.resultEntity = resultEntity
    }

    constructor(type: Int, closedPlaceData: ClosedPlaceData?) {
        this.type = type
        this.closedPlaceData = closedPlaceData
        isRead = false
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is NoticeItemContainerEntity) {
            return false
        }
        val that = other
        if (type != that.type) {
            return false
        }
        if (subHeader != that.subHeader) {
            return false
        }
        if (resultEntity != that.resultEntity) {
            return false
        }
        if (closedPlaceData != that.closedPlaceData) {
            return false
        }
        return isRead == that.isRead
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        // Null fields add 0; e.g. type 0, all payloads null and isRead false stays 0 until the
        // last step, 31*0 + 1237 = 1237.
        result = 31 * result + (subHeader?.hashCode() ?: 0)
        result = 31 * result + (resultEntity?.hashCode() ?: 0)
        result = 31 * result + (closedPlaceData?.hashCode() ?: 0)
        result = 31 * result + isRead.hashCode()
        return result
    }

    companion object {
        const val TYPE_SUB_HEADER = 0
        const val TYPE_ITEM_NOTICE = 1
        const val TYPE_ITEM_CLOSED_PLACE = 2
        const val TYPE_ITEM_EMG = 3
    }
}
