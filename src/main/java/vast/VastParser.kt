/*
 * Turns a VAST ad XML stream into a VastModel in a single pass of an XmlPullParser event loop.
 * Opening tags build model objects from their attributes and text, and either store them in a
 * "current" field or append them to a buffer list. The closing tags of Extension, Verification,
 * Linear, Companion, Creative and Ad move the buffered lists onto the open object, add that object
 * to its parent's list, and start fresh lists. Children are attached only when the enclosing
 * element closes, so the fields act like a stack that follows the document's nesting: Linear and
 * Companion close before their Creative, and each Creative and Verification closes before its Ad.
 * When the document ends, the finished ads go onto the model taken from the VAST element.
 */
package vast

import android.util.Log
import com.mapbox.promoted.pmv.model.VastModel
import com.mapbox.promoted.pmv.model.ad.AdType
import com.mapbox.promoted.pmv.model.ad.VastAd
import com.mapbox.promoted.pmv.model.ad.VastAdCategory
import com.mapbox.promoted.pmv.model.ad.VastAdSystem
import com.mapbox.promoted.pmv.model.ad.VastImpression
import com.mapbox.promoted.pmv.model.ad.VastPricing
import com.mapbox.promoted.pmv.model.ad.VastSurvey
import com.mapbox.promoted.pmv.model.ad.VastWrapper
import com.mapbox.promoted.pmv.model.ad.creative.VastCreative
import com.mapbox.promoted.pmv.model.ad.creative.VastCreativeExtension
import com.mapbox.promoted.pmv.model.ad.creative.VastUniversalAdId
import com.mapbox.promoted.pmv.model.ad.creative.companionAds.VastCompanionAds
import com.mapbox.promoted.pmv.model.ad.creative.companionAds.VastCompanionCreative
import com.mapbox.promoted.pmv.model.ad.creative.linearCreative.ClickType
import com.mapbox.promoted.pmv.model.ad.creative.linearCreative.VastAdParameters
import com.mapbox.promoted.pmv.model.ad.creative.linearCreative.VastLinearCreative
import com.mapbox.promoted.pmv.model.ad.creative.linearCreative.VastTrackingEvent
import com.mapbox.promoted.pmv.model.ad.creative.linearCreative.VastVideoClick
import com.mapbox.promoted.pmv.model.ad.creative.linearCreative.icon.VastIcon
import com.mapbox.promoted.pmv.model.ad.creative.linearCreative.icon.VastStaticResource
import com.mapbox.promoted.pmv.model.ad.creative.nonLinearAdsCreative.VastNonLinear
import com.mapbox.promoted.pmv.model.ad.creative.nonLinearAdsCreative.VastNonLinearAdsCreative
import com.mapbox.promoted.pmv.model.ad.extension.VastCreativeParameter
import com.mapbox.promoted.pmv.model.ad.extension.VastExtension
import com.mapbox.promoted.pmv.model.ad.verification.VastAdVerificationParameters
import com.mapbox.promoted.pmv.model.ad.verification.VastResource
import com.mapbox.promoted.pmv.model.ad.verification.VastVerification
import com.mapbox.promoted.pmv.model.ad.verification.VastViewableImpression
import app.util2.parseTimeToSeconds
import vast.creative.VastInteractiveCreativeFile
import vast.creative.VastMediaFile
import vast.creative.VastMediaFiles
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParser.END_DOCUMENT
import org.xmlpull.v1.XmlPullParser.END_TAG
import org.xmlpull.v1.XmlPullParser.START_TAG
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlPullParserFactory
import java.io.InputStream
import java.net.MalformedURLException
import java.net.URL

/**
 * All intermediate state lives in fields rather than locals, because an element's data is gathered
 * over many iterations of the loop in parse before its closing tag assigns it. None of these
 * fields is cleared when parse starts.
 */
class VastParser {

    /**
     * Objects for the element being built, or the last one read. Several are set back to null by a
     * closing tag, while verificationParameters, universalAdId, duration and model keep their
     * value until a later matching element overwrites them.
     */
    private var viewableImpression: VastViewableImpression? = null
    private var verificationParameters: VastAdVerificationParameters? = null
    private var currentVerification: VastVerification? = null
    private var model: VastModel? = null
    private var currentAd: VastAd? = null
    private var adSystem: VastAdSystem? = null
    private var pricing: VastPricing? = null
    private var wrapper: VastWrapper? = null
    private var currentCreative: VastCreative? = null
    private var universalAdId: VastUniversalAdId? = null
    private var currentLinear: VastLinearCreative? = null
    /**
     * Seconds taken from the Duration text, or -1.0 when parseTimeToSeconds returns null for that
     * text.
     */
    private var duration: Double? = null
    private var adParameters: VastAdParameters? = null
    private var nonLinearAdsCreative: VastNonLinearAdsCreative? = null
    private var companionAds: VastCompanionAds? = null
    private var currentCompanion: VastCompanionCreative? = null
    private var currentExtension: VastExtension? = null


    /**
     * Buffers that collect the children of the open element. A closing tag hands the list object
     * itself to its owner and then puts a new ArrayList in the field, so later additions never
     * reach a list that is already attached.
     */
    private var ads: MutableList<VastAd> = ArrayList()
    private var impressions: MutableList<VastImpression> = ArrayList()
    private var adCategories: MutableList<VastAdCategory> = ArrayList()
    private var errors: MutableList<URL> = ArrayList()
    private var surveys: MutableList<VastSurvey> = ArrayList()
    private var creatives: MutableList<VastCreative> = ArrayList()
    private var videoClicks: MutableList<VastVideoClick> = ArrayList()
    /**
     * Shared by Linear and Companion: whichever of the two closes next takes every Tracking read
     * since the last reset.
     */
    private var trackingEvents: MutableList<VastTrackingEvent> = ArrayList()
    private var mediaFileList: MutableList<VastMediaFile> = ArrayList()
    private var interactiveFileList: MutableList<VastInteractiveCreativeFile> = ArrayList()
    /**
     * The StaticResource branch adds to the last icon in this list while a Linear is open.
     */
    private var icons: MutableList<VastIcon> = ArrayList()
    private var nonLinears: MutableList<VastNonLinear> = ArrayList()
    private var companions: MutableList<VastCompanionCreative> = ArrayList()
    /**
     * Filled only while a Companion is open; a StaticResource read anywhere else goes to an Icon
     * or a NonLinear instead.
     */
    private var staticResources: MutableList<VastStaticResource> = ArrayList()
    private var iFrameResources: MutableList<URL> = ArrayList()
    private var htmlResources: MutableList<URL> = ArrayList()
    private var companionClickTrackings: MutableList<URL> = ArrayList()
    private var creativeExtensions: MutableList<VastCreativeExtension> = ArrayList()
    private var extensions: MutableList<VastExtension> = ArrayList()
    private var creativeParameters: MutableList<VastCreativeParameter> = ArrayList()
    private var adVerifications: MutableList<VastVerification> = ArrayList()
    private var viewables: MutableList<URL> = ArrayList()
    private var notViewables: MutableList<URL> = ArrayList()
    private var viewUndetermined: MutableList<URL> = ArrayList()
    private var javaScriptResources: MutableList<VastResource> = ArrayList()
    private var flashResources: MutableList<VastResource> = ArrayList()


    /**
     * Stays null if the factory fails in init. In that case readAttributes returns an empty map
     * and parse returns null.
     */
    private var parser: XmlPullParser? = null

    init {

        try {
            val parserFactory = XmlPullParserFactory.newInstance()
            // With namespace awareness, parser.name returns the local name without a prefix, and
            // the string matches in parse depend on that.
            parserFactory.isNamespaceAware = true
            parser = parserFactory.newPullParser()
        } catch (e: XmlPullParserException) {
            // The failure is only logged; the instance is still created, but without a parser.
            Log.e(VastParser::class.java.name, e.message.toString())
        }

    }

    /**
     * Copies the current start tag's attributes into a map keyed by local name, so when two
     * attributes share a local name across namespaces, the later one overwrites the earlier. On
     * any event other than START_TAG the attribute count is -1, so the loop adds nothing and the
     * map stays empty.
     */
    private fun readAttributes(): Map<String, String> {
        val attributes = mutableMapOf<String, String>()
        val parser = parser ?: return attributes
        val attrCount = parser.attributeCount
        for (i in 0 until attrCount) {
            val key = parser.getAttributeName(i)
            val value = parser.getAttributeValue(i)
            attributes[key] = value
        }
        return attributes
    }


    /**
     * Builds a URL from element text after removing every whitespace character, including any
     * inside the text; for example " ab c\n" becomes "abc". Null or empty input gives null without
     * trying the constructor.
     */
    private fun parseUrl(urlString: String?): URL? {

        if (urlString == null || urlString.isEmpty()) {
            return null
        }

        // drop the filtered characters before building the URL
        val result = StringBuilder()

        for (element in urlString) {
            if (!element.isWhitespace()) {
                result.append(element)
            }
        }

        // An unknown protocol or any other MalformedURLException is caught and turned into null,
        // so callers only ever see a URL or null.
        return try {
            URL(result.toString())
        } catch (ex: MalformedURLException) {
            null
        }

    }

    /**
     * Runs the event loop until END_DOCUMENT. Returns the model from the VAST element with its ads
     * attached, or null if there is no parser, setInput fails, or no VAST element was seen. Only
     * the setup is guarded: an XmlPullParserException or IOException thrown by next or nextText
     * inside the loop propagates to the caller.
     */
    fun parse(inputStream: InputStream): VastModel? {

        val parser = parser ?: return null

        var eventType = try {
            // A null encoding lets the parser detect the encoding from the stream itself.
            parser.setInput(inputStream, null)
            parser.eventType
        } catch (e: XmlPullParserException) {
            Log.e(VastParser::class.java.name, e.message.toString())
            // This null makes the elvis below return from parse early.
            null
        } ?: return null
        var currentNodeName: String?

        while (eventType != END_DOCUMENT) {

            // name is null for text and other non-tag events, so those events match neither when
            // block.
            currentNodeName = parser.name

            // Each branch reads the attributes before calling nextText, because nextText moves the
            // parser to the matching END_TAG, where the attributes are no longer available. The
            // next() call at the bottom then steps past that END_TAG, so an element read through
            // nextText never reaches the closing-tag block. nextText also throws if the element
            // contains child elements.
            if (eventType == START_TAG) {
                when (currentNodeName) {
                    "VAST" -> model = VastModel.fromAttributes(readAttributes())
                    "Ad" -> currentAd = VastAd.fromAttributes(readAttributes())
                    "InLine" -> currentAd?.type = AdType.Inline
                    "Wrapper" -> {
                        currentAd?.type = AdType.Wrapper
                        // wrapper stays set until the Ad closes, so VASTAdTagURI only lands in an
                        // Ad where a Wrapper appeared first.
                        wrapper = VastWrapper.parse(readAttributes())
                    }
                    "AdSystem" -> {
                        adSystem = VastAdSystem.parse(readAttributes())
                        // adSystem is held until the Ad closes, and a second AdSystem in the same
                        // Ad replaces the first.
                        adSystem?.system = parser.nextText()
                    }
                    "AdTitle" -> currentAd?.adTitle = parser.nextText()
                    "Description" -> currentAd?.description = parser.nextText()
                    "Pricing" -> {
                        pricing = VastPricing.parse(readAttributes())
                        // Non-numeric text leaves the price null instead of throwing.
                        pricing?.pricing = parser.nextText().toDoubleOrNull()
                    }
                    "Impression" -> {
                        val impression = VastImpression.parse(readAttributes())
                        // An Impression is kept even when its URL fails to parse, with url left
                        // null, whereas the Error branch drops text it cannot parse.
                        impression.url = parseUrl(parser.nextText())
                        impressions.add(impression)
                    }
                    "Error" -> {
                        parseUrl(parser.nextText())?.let { errors.add(it) }
                    }
                    "Advertiser" -> currentAd?.advertiser = parser.nextText()
                    "Survey" -> {
                        val survey = VastSurvey.parse(readAttributes())
                        survey.survey = parseUrl(parser.nextText())
                        surveys.add(survey)
                    }
                    "Category" -> {
                        val category = VastAdCategory.fromAttributes(readAttributes())
                        val categoryText = parser.nextText()
                        // Empty text leaves whatever category value fromAttributes produced.
                        if (categoryText.isNotEmpty()) {
                            category.category = categoryText
                        }
                        adCategories.add(category)

                    }
                    "VASTAdTagURI" -> {
                        // wrapper is null outside a Wrapper, and the safe call then discards the
                        // URI.
                        wrapper?.adTagUri = parseUrl(parser.nextText())
                    }
                    "Creative" -> {
                        currentCreative = VastCreative.fromAttributes(readAttributes())
                    }
                    "UniversalAdId" -> {
                        universalAdId = VastUniversalAdId.fromAttributes(readAttributes())
                        universalAdId?.uniqueCreativeId = parser.nextText()
                    }
                    "Linear" -> {
                        currentLinear = VastLinearCreative.fromAttributeMap(readAttributes())
                    }
                    "Duration" -> {
                        val durationString = parser.nextText()
                        // The -1.0 marks text that parseTimeToSeconds could not convert and keeps
                        // duration non-null in that case.
                        duration = durationString.parseTimeToSeconds() ?: -1.0
                    }
                    "Icon" -> {
                        val icon = VastIcon.fromAttributes(readAttributes())
                        icons.add(icon)
                    }
                    "NonLinearAds" -> nonLinearAdsCreative = VastNonLinearAdsCreative()
                    "NonLinear" -> {
                        val nonLinear = VastNonLinear.fromAttributes(readAttributes())
                        nonLinears.add(nonLinear)
                    }
                    "Companion" -> currentCompanion = VastCompanionCreative.fromAttributes(readAttributes())
                    "CreativeExtension" -> {
                        val extension = VastCreativeExtension.fromAttributes(readAttributes())
                        creativeExtensions.add(extension)
                    }
                    "CompanionAds" -> companionAds = VastCompanionAds.fromAttributes(readAttributes())
                    "StaticResource" -> {
                        val staticResource = VastStaticResource.fromAttributes(readAttributes())
                        staticResource.url = parseUrl(parser.nextText())
                        // Outside a Companion it belongs to the Icon of a Linear or to the NonLinear
                        // that holds it.
                        when {
                            // The checks run in order, so a StaticResource inside a Companion goes
                            // to the companion list even if currentLinear is still set. When no
                            // Icon or NonLinear has been read yet, lastOrNull returns null and the
                            // resource is discarded.
                            currentCompanion != null -> staticResources.add(staticResource)
                            currentLinear != null -> icons.lastOrNull()?.let { it.staticResource += staticResource }
                            else -> nonLinears.lastOrNull()?.staticResource = staticResource
                        }
                    }
                    "IFrameResource" -> {
                        // IFrame and HTML resources are buffered for the open Companion and
                        // attached when it closes.
                        parseUrl(parser.nextText())?.let { iFrameResources.add(it) }
                    }
                    "HTMLResource" -> {
                        parseUrl(parser.nextText())?.let { htmlResources.add(it) }
                    }
                    "CompanionClickThrough" -> currentCompanion?.companionClickThrough = parseUrl(parser.nextText())
                    "CompanionClickTracking" -> {
                        parseUrl(parser.nextText())?.let { companionClickTrackings.add(it) }
                    }
                    "AltText" -> currentCompanion?.altText = parser.nextText()
                    "AdParameters" -> {
                        adParameters = VastAdParameters.fromAttributeMap(readAttributes())
                        adParameters?.content = parser.nextText()
                        // A Companion takes its AdParameters right away, while a Linear takes the
                        // field value only at its closing tag.
                        currentCompanion?.adParameters = adParameters
                    }
                    "Tracking" -> {
                        val trackingEvent = VastTrackingEvent.fromAttributeMap(readAttributes())
                        trackingEvent.url = parseUrl(parser.nextText())
                        trackingEvents.add(trackingEvent)
                    }
                    "MediaFile" -> {
                        val mediaFile = VastMediaFile.fromAttributes(readAttributes())
                        mediaFile.url = parseUrl(parser.nextText())
                        mediaFileList.add(mediaFile)
                    }
                    "InteractiveCreativeFile" -> {
                        val interactiveCreativeFile = VastInteractiveCreativeFile.fromAttributes(readAttributes())
                        interactiveCreativeFile.url = parseUrl(parser.nextText())
                        interactiveFileList.add(interactiveCreativeFile)
                    }
                    "ClickThrough", "CustomClick", "ClickTracking" -> {
                        // valueOf throws IllegalArgumentException unless ClickType has a constant
                        // named exactly like the tag. The !! holds because the when has just
                        // matched a non-null name.
                        val clickType = ClickType.valueOf(currentNodeName!!)
                        val videoClick = VastVideoClick.fromAttributes(clickType, readAttributes())
                        videoClick.url = parseUrl(parser.nextText())
                        videoClicks.add(videoClick)
                    }
                    "Extension" -> currentExtension = VastExtension.fromAttributeMap(readAttributes())
                    "CreativeParameter" -> {
                        val param = VastCreativeParameter.fromAttributeMap(readAttributes())
                        param.content = parser.nextText()
                        creativeParameters.add(param)
                    }
                    "Verification" -> currentVerification = VastVerification.fromAttributeMap(readAttributes())
                    "ViewableImpression" -> viewableImpression = VastViewableImpression.fromAttributes(readAttributes())
                    "VerificationParameters" -> {
                        // Only the last VerificationParameters read before a Verification closes
                        // is attached to it.
                        verificationParameters = VastAdVerificationParameters(parser.nextText())
                    }
                    "Viewable" -> {
                        // The Viewable, NotViewable and ViewUndetermined lists are attached to
                        // viewableImpression only when the Ad closes, not when ViewableImpression
                        // itself closes.
                        parseUrl(parser.nextText())?.let { viewables.add(it) }
                    }
                    "NotViewable" -> {
                        parseUrl(parser.nextText())?.let { notViewables.add(it) }
                    }
                    "ViewUndetermined" -> {
                        parseUrl(parser.nextText())?.let { viewUndetermined.add(it) }
                    }
                    "JavaScriptResource" -> {
                        // JavaScript and Flash resources are buffered until the enclosing
                        // Verification closes.
                        val javaScriptResource = VastResource.fromAttributeMap(readAttributes())
                        javaScriptResource.url = parseUrl(parser.nextText())
                        javaScriptResources.add((javaScriptResource))
                    }
                    "FlashResource" -> {
                        val flashResource = VastResource.fromAttributeMap(readAttributes())
                        flashResource.url = parseUrl(parser.nextText())
                        flashResources.add(flashResource)
                    }
                }
            // close tags
            } else if (eventType == END_TAG) {
                // Closing tags attach the buffered children to the open object, add that object to
                // its parent's list, and then clear or replace the state so the next sibling
                // starts empty.
                when (currentNodeName) {
                    "Extension" -> {
                        currentExtension?.let { extensions.add(it) }
                        currentExtension = null
                    }
                    "Verification" -> {
                        currentVerification?.viewableImpression = viewableImpression
                        currentVerification?.verificationParameters = verificationParameters
                        currentVerification?.javaScriptResource = javaScriptResources
                        currentVerification?.flashResources = flashResources
                        // The JavaScript and Flash list objects go to this verification and are
                        // replaced just below, so the next Verification starts with empty lists.
                        currentVerification?.let { adVerifications.add(it) }
                        currentVerification = null
                        javaScriptResources = ArrayList()
                        flashResources = ArrayList()
                    }
                    "Ad" -> {
                        // Everything collected since the previous Ad closed is assigned to this
                        // ad.
                        currentAd?.adSystem = adSystem
                        currentAd?.impressions = impressions
                        currentAd?.creatives = creatives
                        currentAd?.adCategories = adCategories
                        currentAd?.pricing = pricing
                        currentAd?.errors = errors
                        currentAd?.surveys = surveys
                        currentAd?.wrapper = wrapper
                        currentAd?.extensions = extensions
                        // If no ViewableImpression element appeared, viewableImpression is null
                        // and the Viewable URLs collected here are dropped when the lists are
                        // replaced below.
                        viewableImpression?.viewable = viewables
                        viewableImpression?.notViewable = notViewables
                        viewableImpression?.viewUndetermined = viewUndetermined
                        currentAd?.viewableImpression = viewableImpression
                        currentAd?.adVerifications = adVerifications
                        // The ad is added to the model list only if an Ad opening tag set
                        // currentAd.
                        currentAd?.let { ads.add(it) }
                        currentAd = null
                        adSystem = null
                        pricing = null
                        wrapper = null
                        viewableImpression = null
                        impressions = ArrayList()
                        creatives = ArrayList()
                        adCategories = ArrayList()
                        errors = ArrayList()
                        surveys = ArrayList()
                        extensions = ArrayList()
                        viewables = ArrayList()
                        notViewables = ArrayList()
                        viewUndetermined = ArrayList()
                        adVerifications = ArrayList()
                    }
                    "Creative" -> {
                        currentCreative?.universalAdId = universalAdId
                        // nonLinears and companions are assigned only when their container element
                        // opened, because nonLinearAdsCreative and companionAds are null
                        // otherwise.
                        nonLinearAdsCreative?.nonLinear = nonLinears
                        currentCreative?.nonLinearAds = nonLinearAdsCreative
                        companionAds?.companions = companions
                        currentCreative?.companionAds = companionAds
                        currentCreative?.creativeExtensions = creativeExtensions
                        // linear is set in the Linear closing tag
                        currentCreative?.let { creatives.add(it) }
                        currentCreative = null
                        companions = ArrayList()
                        nonLinears = ArrayList()
                        creativeExtensions = ArrayList()
                        companionAds = null
                        nonLinearAdsCreative = null
                    }
                    "Linear" -> {
                        // A Linear closes before its enclosing Creative, which is why the linear
                        // is attached to currentCreative here rather than in the Creative branch.
                        currentLinear?.trackingEvents = trackingEvents
                        currentLinear?.duration = duration
                        currentLinear?.adParameters = adParameters
                        currentLinear?.videoClicks = videoClicks
                        // VastMediaFiles wraps the current list objects, which are then replaced
                        // below.
                        currentLinear?.files = VastMediaFiles(mediaFileList, interactiveFileList)
                        currentLinear?.icons = icons
                        currentCreative?.linear = currentLinear
                        currentLinear = null
                        videoClicks = ArrayList()
                        mediaFileList = ArrayList()
                        interactiveFileList = ArrayList()
                        icons = ArrayList()

                        trackingEvents = ArrayList()
                    }
                    "Companion" -> {
                        // trackingEvents is taken here too, so Tracking elements inside a
                        // Companion are not left over for a later Linear.
                        currentCompanion?.staticResource = staticResources
                        currentCompanion?.iFrameResource = iFrameResources
                        currentCompanion?.htmlResource = htmlResources
                        currentCompanion?.companionClickTracking = companionClickTrackings
                        currentCompanion?.trackingEvents = trackingEvents
                        currentCompanion?.let { companions.add(it) }
                        currentCompanion = null
                        staticResources = ArrayList()
                        iFrameResources = ArrayList()
                        htmlResources = ArrayList()
                        trackingEvents = ArrayList()
                        // adParameters is cleared after each Companion, so the next Companion or
                        // Linear only sees an AdParameters read after this point.
                        adParameters = null
                    }
                }
            }

            eventType = parser.next()
        }

        // If no VAST element was seen, model is null and the collected ads are not returned.
        model?.ads = ads

        return model
    }
}
