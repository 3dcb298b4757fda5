package jp.co.weltalin.android.app.navi.lsp.foryou.common

/**
 * getMaxCount caps the shuffled items; getRange is sent as the result count.
 */
interface ForYouPoiQueryParam {
    fun getCategory(): String
    fun getMaxCount(): Int
    fun getGenre(): String
    fun getRange(): Int
    fun getDistance(): Double
    fun getSortOrder(): String
    fun getQuery(): String

}
