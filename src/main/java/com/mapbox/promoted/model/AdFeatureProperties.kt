package com.mapbox.promoted.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.mapbox.promoted.model.mbp.MBPProfile

/**
 * Gson builds this class without calling its constructor. A key missing from the JSON therefore
 * leaves null in a non-null field such as id, icon, categories or profile, and leaves 0 in
 * minZoom. cps arrives as a String, so numeric use needs parsing first. The nullable fields may
 * simply be absent.
 */
@Keep
data class AdFeatureProperties(
    /**
     * ID of the eligible feature.
     */
    @SerializedName("feature_id")
    val id: String,

    @SerializedName("auction_id")
    val auctionID: String,

    /**
     * CPS score of this POI.
     */
    @SerializedName("cps")
    val cps: String,

    /**
     * Min zoom for displaying this POI.
     */
    @SerializedName("min_zoom")
    val minZoom: Int,

    /**
     * Name of the POI.
     */
    @SerializedName("name")
    val name: String,

    /**
     * address info of this POI.
     */
    @SerializedName("address")
    val address: String?,

    /**
     * address info REMARKS of this POI
     */
    @SerializedName("address_remark")
    val addressRemark: String?,

    /**
     * Phone number of the POI.
     */
    @SerializedName("phone_number")
    val phoneNo: String?,

    /**
     * Categories that the POI belongs to.
     */
    @SerializedName("categories")
    val categories: List<String>,

    /**
     * Title associated with the POI.
     */
    @SerializedName("title")
    val title: String?,

    /**
     * Summary information about the POI.
     */
    @SerializedName("summary")
    val summary: String?,

    /**
     * Business hour of the POI.
     */
    @SerializedName("business_hours")
    val businessHours: String?,

    /**
     * Business hour REMARKS of the POI.
     */
    @SerializedName("business_hours_remark")
    val businessHoursRemark: String?,

    /**
     * The image url for the icon of the POI.
     */
    @SerializedName("icon")
    val icon: String,

    /**
     * Promotion URL of the POI.
     */
    @SerializedName("promotion_url")
    val promotionURL: String?,

    /**
     * The image url for banner to promote this
     */
    @SerializedName("banner_image")
    val bannerImage: String?,

    /**
     * the video url for banner to promote this
     */
    @SerializedName("banner_video")
    val bannerVideo: String?,
    /**
     * External links of an ad.
     */
    @SerializedName("external_links")
    val externalLinks: List<ExternalLink>?,
    /**
     * The profile of this POI.
     */
    @SerializedName("profile")
    val profile: MBPProfile,
)
