/*
 * Holds one theme map's descriptive fields as a Serializable value, and every property is nullable
 * with a default, so an instance can be built with any subset of fields set.
 */
package jp.co.weltalin.android.app.navi.lsp.massthememap

import java.io.Serializable
import java.util.HashMap

/**
 * The three Boolean flags default to false rather than null, and all other properties default to
 * null; the data class equality and copy cover every listed property.
 */
data class MassThemeMapEntity(
    val themeMapId: String? = null,
    val name: String? = null,
    val description: String? = null,
    val thumbnailImageUrl: String? = null,
    val genres: List<String>? = null,
    val bbox: List<Double>? = null,
    val poiCount: Int? = null,
    val viewCount: Int? = null,
    val styleUrl: HashMap<String,String>?=null,
    val creatorName: String? = null,
    val creatorImageUrl: String? = null,
    val creatorUrl: String? = null,
    val createTime: String? = null,
    val updateTime: String? = null,
    val areaCodeList: List<String>? = null,
    val officialUrl: String? = null,
    val officialUrlName: String? = null,
    val filterFlag: Boolean? = false,
    val filterMultiSelectFlag: Boolean? = false,
    val filterName: String? = null,
    val filterItem: List<String>? = null,
    val isNationalFlag: Boolean? = false,
    val areaTitleList: List<String>? = null,
    val gidList: List<String>? = null
) : Serializable
