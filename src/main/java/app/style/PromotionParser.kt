/*
 * Turns a map Feature into a MapboxPromotion by decoding the feature's JSON with Gson into an
 * AdFeature and copying its properties across. parsePromotion first needs a geometry and returns
 * null without logging when there is none. Any failure during decoding or construction is logged
 * to AdsLogger and to the listener as an internal error, and the result is null. buildLinkMap
 * collects the card links: the promotion URL under BANNER and DETAIL_SITE, the phone number as a
 * tel: URI under CALL, and then each usable external link.
 */
package app.style

import android.net.Uri
import com.google.gson.Gson
import com.mapbox.geojson.Feature
import com.mapbox.geojson.Point
import com.mapbox.promoted.MapboxPromotionCallback.MapboxPromotedMBPCardLinkType as MBPCardLinkType
import com.mapbox.promoted.MapboxPromotionCallback.MapboxPromotedMBPCardLinkType.BANNER
import com.mapbox.promoted.MapboxPromotionCallback.MapboxPromotedMBPCardLinkType.CALL
import com.mapbox.promoted.MapboxPromotionCallback.MapboxPromotedMBPCardLinkType.DETAIL_SITE
import com.mapbox.promoted.model.AdFeature
import com.mapbox.promoted.model.AdFeatureProperties
import com.mapbox.promoted.model.MapboxPromotion
import com.mapbox.promoted.pme.model.PMESDKLogType
import welmenex.PmeTracker
import ads.AdsLogger
import app.util.logThrowable

public object PromotionParser {

    /**
     * Catching Throwable means malformed JSON and errors while reading nested fields such as
     * profile both yield null instead of propagating.
     */
    @Suppress("TooGenericExceptionCaught")
    public fun parsePromotion(feature: Feature, listener: PmeTracker?): MapboxPromotion? {
        // The geometry JSON is parsed back into the promotion's Point below.
        val geometryJson = feature.geometry()?.toJson() ?: return null
        return try {
            val adFeature = feature.toJson().let { Gson().fromJson(it, AdFeature::class.java) }
            AdsLogger.logInfo(adFeature)

            val properties = adFeature.properties

            MapboxPromotion(
                point = Point.fromJson(geometryJson),
                id = properties.cps,
                featureId = properties.id,
                name = properties.name,
                address = properties.address ?: "",
                addressRemark = properties.addressRemark,
                phoneNumber = properties.phoneNo ?: "",
                categories = properties.categories,
                title = properties.title,
                summary = properties.summary,
                businessHours = properties.businessHours,
                businessHoursRemark = properties.businessHoursRemark,
                icon = properties.icon,
                url = properties.promotionURL?.let { Uri.parse(it) },
                banner = properties.bannerImage,
                imageUrl = properties.bannerImage,
                videoUrl = properties.bannerVideo,
                externalLinks = buildLinkMap(properties),
                news = properties.profile.news,
                products = properties.profile.products,
                media = properties.profile.media,
            )
        } catch (t: Throwable) {
            AdsLogger.logError(t)
            t.logThrowable(listener, type = PMESDKLogType.errorInternal)
            null
        }
    }

    @Suppress("ComplexMethod", "ReturnCount", "NestedBlockDepth")
    private fun buildLinkMap(properties: AdFeatureProperties): Map<MBPCardLinkType, Uri> {
        val links = mutableMapOf<MBPCardLinkType, Uri>()

        val promotionURL = properties.promotionURL
        // A null or empty URL adds nothing; otherwise the same parsed URI is stored under both
        // BANNER and DETAIL_SITE.
        if (!promotionURL.isNullOrEmpty()) {
            val uri = Uri.parse(promotionURL)
            if (uri != null) {
                links[BANNER] = uri
                links[DETAIL_SITE] = uri
            }
        }

        val phoneNo = properties.phoneNo
        if (!phoneNo.isNullOrEmpty()) {
            // The number is inserted as given, e.g. phoneNo 0312345 becomes tel:0312345.
            val uri = Uri.parse("tel:$phoneNo")
            if (uri != null) {
                links[CALL] = uri
            }
        }

        // External links are applied last, so an entry whose type maps to BANNER, DETAIL_SITE or
        // CALL replaces the link set above. Entries are skipped when type or url is missing,
        // fromValue gives null for the type, or url is empty.
        properties.externalLinks?.forEach { externalLink ->
            val type = externalLink.type ?: return@forEach
            val urlStr = externalLink.url ?: return@forEach
            val linkType = MBPCardLinkType.fromValue(type) ?: return@forEach
            if (urlStr.isEmpty()) {
                return@forEach
            }
            val uri = Uri.parse(urlStr) ?: return@forEach
            links[linkType] = uri
        }

        return links
    }
}
