/*
 * Serializable tab arguments, with toBundle packing this into a fresh Bundle through putTabParam.
 */
package jp.co.weltalin.android.app.map.multitask.tabs

import android.os.Bundle
import java.io.Serializable

interface TabParam: Serializable {

    fun toBundle(): Bundle {
        return Bundle().also {
            it.putTabParam(this)
        }
    }
}
