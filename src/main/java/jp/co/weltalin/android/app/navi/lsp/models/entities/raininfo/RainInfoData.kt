/*
 * Holds a rain observation time and a list of time-stamped entries.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.raininfo

import java.io.Serializable

data class RainInfoData(
    val observation: String? = null,
    val dataList: List<RainInfoDataListItem?>? = null
) : Serializable {

    /**
     * Finds the first entry whose time equals observation exactly; null when dataList is null or
     * nothing matches.
     */
    val current: RainInfoDataListItem?
        get() = dataList?.firstOrNull { it?.time == observation }
}
