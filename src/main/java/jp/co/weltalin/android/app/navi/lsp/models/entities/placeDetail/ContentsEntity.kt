/*
 * Holds one block of place-detail contents as Gson reads it from JSON, and can be passed around
 * with Java serialization. Each property maps one JSON key through @SerializedName, and every key
 * carries @Expose, so a Gson instance that excludes fields without that annotation still reads and
 * writes all of them. The same class covers many kinds of content: plain title and description
 * text, ratings, image and row lists, transit data, EV charging counts, municipality vaccination
 * contacts, and status and forecast series. A given response is likely to fill only some of these
 * properties. Code reading an instance should expect most fields to stay at their defaults.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import jp.co.weltalin.android.app.navi.lsp.models.entities.common.CommonLabelEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.common.CommonStyleEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.content.BuildingEntity

/**
 * Every constructor parameter has a default, so Kotlin also emits a no-argument constructor. Gson
 * can use it, which lets absent keys keep these defaults: null for scalars, empty lists and maps,
 * and -99 for source and liveForecast. An explicit JSON null is still written straight into the
 * field by reflection, even into a property typed as non-null such as a List. Most properties are
 * val. title and the municipality fields are var, so they can be changed after parsing. The
 * statusList, forecastList and recordList maps go from a String key to a list of Int values, and
 * the keys come only from the JSON. For Java serialization to succeed, every nested entity that a
 * field actually holds must also be serializable.
 */
data class ContentsEntity(
        @Expose @SerializedName("title")
        var title: String? = null,

        @Expose @SerializedName("genre")
        val genre: String? = null,

        @Expose @SerializedName("star")
        val star: Double? = null,

        @Expose @SerializedName("review")
        val review: Int? = null,

        @Expose @SerializedName("buzz")
        val buzz: String? = null,

        @Expose @SerializedName("label")
        val label: CommonLabelEntity? = null,

        @Expose @SerializedName("time")
        val time: List<String> = listOf(),

        @Expose @SerializedName("tags")
        val tags: List<TagEntity> = listOf(),

        @Expose @SerializedName("table")
        val table: TableEntity? = null,

        @Expose @SerializedName("description")
        val description: String? = null,

        @Expose @SerializedName("functions")
        val functions: List<FunctionEntity> = listOf(),

        @Expose @SerializedName("address")
        val address: String? = null,

        @Expose @SerializedName("coordinates")
        val coordinates: CoordinatesEntity_? = null,

        @Expose @SerializedName("icon")
        val icon: IconEntity_? = null,

        @Expose @SerializedName("count")
        val count: Int? = null,

        @Expose @SerializedName("images")
        val images: List<ImageEntity_> = listOf(),

        @Expose @SerializedName("rows")
        val rows: List<RowEntity> = listOf(),

        @Expose @SerializedName("comments")
        val comments: List<CommentEntity> = arrayListOf(),

        @Expose @SerializedName("plans")
        val plans: List<PlanEntity> = listOf(),

        @Expose @SerializedName("relates")
        val relates: List<RelateEntity> = listOf(),

        @Expose @SerializedName("transits")
        val transits: List<TransitEntity> = listOf(),

        @Expose @SerializedName("diainfo")
        val diainfo: List<DiainfoEntity> = listOf(),

        @Expose @SerializedName("text")
        val text: String? = null,

        @Expose @SerializedName("image")
        val image: ImageEntity____? = null,

        @Expose @SerializedName("style")
        val style: CommonStyleEntity? = null,

        @Expose @SerializedName("url")
        val url: String? = null,

        @Expose @SerializedName("delivery")
        val delivery: String? = null,

        @Expose @SerializedName("building")
        val building: List<BuildingEntity> = listOf(),

        @Expose @SerializedName("station")
        val station: List<StationEntity____> = listOf(),

        @Expose @SerializedName("values")
        val values: List<ValueEntity> = listOf(),

        //EVステーション情報
        @Expose @SerializedName("chademoNumber")
        val evChademoNumber: Int? = null,

        @Expose @SerializedName("number200v")
        val ev200vNumber: Int? = null,

        @Expose @SerializedName("number100v")
        val ev100vNumber: Int? = null,

        @Expose @SerializedName("teslaNumbe")
        val evTeslaNumber: Int? = null,

        @Expose @SerializedName("usageFeeType")
        val usageFeeType: String? = null,

        @Expose @SerializedName("parkingFeeType")
        val parkingFeeType: String? = null,

        @Expose @SerializedName("contactType")
        val contactType: String? = null,

        //新型コロナウイルスのワクチン接種地点 用の自治体情報
        @Expose @SerializedName("municipalityName")
        var municipalityName: String? = null,

        @Expose @SerializedName("c19Vaccination3rdMunicipalityTel")
        var c19MunicipalityTel3rd: String? = null,

        @Expose @SerializedName("c19Vaccination3rdMunicipalityUrl")
        var c19MunicipalityUrl3rd: String? = null,

        @Expose @SerializedName("c19Vaccination4thMunicipalityTel")
        var c19MunicipalityTel4th: String? = null,

        @Expose @SerializedName("c19Vaccination4thMunicipalityUrl")
        var c19MunicipalityUrl4th: String? = null,


        @Expose @SerializedName("copyright")
        val copyright: String? = null,

        @Expose @SerializedName("headerLabel")
        val headerLabel: LabelEntity? = null,

        @Expose @SerializedName("titleLabel")
        val titleLabel: TitleLabel? = null,

        @Expose @SerializedName("srvcomment1")
        val srvcomment1: String? = null,
        @Expose @SerializedName("message")
        val message: String? = null,

        @Expose @SerializedName("attention")
        val attention: String? = null,

        @Expose @SerializedName("placeurl")
        val placeUrl: String? = null,

        @Expose @SerializedName("userurl")
        val userUrl: String? = null,

        @Expose @SerializedName("source")
        val source: Int = -99,


        @Expose @SerializedName("nowStatus")
        val nowStatus: Int? = null,

        @Expose @SerializedName("status")
        val status: Int? = null,

        @Expose @SerializedName("nowDate")
        val nowDate: String? = null,

        @Expose @SerializedName("liveForecast")
        val liveForecast: Int = -99,

        @Expose @SerializedName("statusList")
        val statusList: Map<String, List<Int>> = mutableMapOf(),

        @Expose @SerializedName("forecastList")
        val forecastList: Map<String, List<Int>> = mutableMapOf(),

        @Expose @SerializedName("recordList")
        val recordList: Map<String, List<Int>> = mutableMapOf(),


        @Expose @SerializedName("sanitation")
        val sanitation: SanitationEntity? = null,

        @Expose @SerializedName("gotobanner")
        val gotobanner: GoToBanner? = null,

        @Expose @SerializedName("gotohelplink")
        val gotohelplink: GoToHelpLink? = null
) : Serializable{
    // A const val inside the companion object compiles to a static final field on ContentsEntity
    // itself, which is where Java serialization looks for the version id.
    companion object {
        /**
         * Keeping this value fixed lets streams written earlier still be read after fields are
         * added or removed. If it changes, reading those older streams fails with
         * InvalidClassException.
         */
        private const val serialVersionUID : Long = 546024444518609508L
    }
}
