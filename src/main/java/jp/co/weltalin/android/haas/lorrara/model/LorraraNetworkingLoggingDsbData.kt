package jp.co.weltalin.android.haas.lorrara.model

/**
 * Body of the data storage (DSB) API for network measurements: records of one data set.
 */
data class LorraraNetworkingLoggingDsbData(
    val r: List<Record>
) {
    /** One record: the data set name and its data. */
    data class Record(
        val d: String,
        val data: Data
    )

    data class Data(
        val __lsdkv: String,
        val agp_enc: String,
        val agp_data: String,
        val service: String,
        val __lkeyv: String
    )
}
