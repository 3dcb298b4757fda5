/*
 * Holds one process-wide YNNaviWrapper and feeds it the request endpoints and query strings it
 * needs. init must run first: it stores the activity, listener and ApiUrlSet and obtains the
 * wrapper. Until then validateKeys and applyConfig return false without doing anything.
 * validateKeys sets the security key and starts probe and traffic. applyConfig, reached through
 * warmUp or applyExtraParam, pushes every URL pair, each built from urls and a query string from
 * buildUrlParams. isSuppressFields switches the wrapper's bicycle mode and gives the adf, traffic,
 * VICS, probe and route-traffic pairs a single-space url and param.
 */
package jp.co.weltalin.android.apps.mic.navi.naviwrapper

import android.content.Context

import androidx.appcompat.app.AppCompatActivity

import apiurl.ApiUrlSet
import app.geo.AppVersion

object NaviWrapperHolder {
    /**
     * Assigned only by init; it can be read from anywhere.
     */
    var naviWrapper: YNNaviWrapper? = null
        private set

    /**
     * Set by applyExtraParam. It is appended to the route request query only when non-empty.
     */
    private var extraParam: String? = ""
    /**
     * Used only to reach the application context, for creating the wrapper and for the version
     * name.
     */
    private var activity: AppCompatActivity? = null
    private var urls: ApiUrlSet? = null
    private var listener: NaviListener? = null

    /**
     * When true, applyConfig turns on bicycle mode and blanks the listed pairs. A change takes
     * effect only at the next applyConfig call.
     */
    var isSuppressFields = false

    /**
     * Example: yid "abc", trafficId "T1" and version "1.2" give
     * "token=abc&appid=…&device_type=android&app_ver=1.2&navidata=1&userid=T1". Before init the
     * context is null, so %s writes the text null as app_ver.
     */
    private fun buildUrlParams(yid: String, trafficId: String?): String {
        val context = activity?.applicationContext
        val versionName = if (context != null) {
            AppVersion.getVersionName(context)
        } else {
            null
        }
        var params = String.format(
            "token=%s&appid=%s&device_type=android&app_ver=%s&navidata=%s",
            yid,
            "YOUR_APP_ID",
            versionName,
            "1"
        )

        if (trafficId != null) {
            params += "&userid=${trafficId}"
        }

        return params
    }

    @JvmStatic
    fun init(activity: AppCompatActivity, listener: NaviListener, urls: ApiUrlSet) {
        this.activity = activity
        this.listener = listener
        this.urls = urls

        naviWrapper = YNNaviWrapper.getInstance(getAppContext(), listener)
    }

    fun getAppContext(): Context? {
        return activity?.applicationContext
    }

    /**
     * The token is always empty here. Returns true only when all three URLs are non-null and both
     * inits succeed.
     */
    @JvmStatic
    fun validateKeys(ikey: ByteArray?, ivec: ByteArray?): Boolean {
        naviWrapper?.let {
            it.setSecurityKey(ikey, ivec)

            val trafficId = it.label
            buildUrlParams("", trafficId)

            val probeGpsRequestUrlPair = YNNaviWrapper.RequestUrlPair()
            probeGpsRequestUrlPair.url = urls?.probeUrl()
            probeGpsRequestUrlPair.param = buildUrlParams("", null)
            val trafficInfoUrlPair = YNNaviWrapper.RequestUrlPair()
            trafficInfoUrlPair.url = urls?.trafficUrl()
            trafficInfoUrlPair.param = buildUrlParams("", null)
            val vicsInfoUrlPair = YNNaviWrapper.RequestUrlPair()
            vicsInfoUrlPair.url = urls?.vicsUrl()
            vicsInfoUrlPair.param = buildUrlParams("", null)

            // && short-circuits, so initTraffic is not attempted when initProbe fails or a URL is
            // null.
            if (probeGpsRequestUrlPair.url != null && trafficInfoUrlPair.url != null && vicsInfoUrlPair.url != null
                && it.initProbe(probeGpsRequestUrlPair) && it.initTraffic(trafficInfoUrlPair, vicsInfoUrlPair)) {
                return true
            }
        }
        return false
    }

    /**
     * Pushes the configuration with the literal "dummy" as the token in every query string; the
     * Boolean result is dropped.
     */
    @JvmStatic
    fun warmUp() {
        applyConfig("dummy")
    }

    /**
     * Only stores the set; the wrapper sees it at the next validateKeys or applyConfig call.
     */
    @JvmStatic
    fun updateUrls(urls: ApiUrlSet) {
        this.urls = urls
    }

    /**
     * A null extraParam changes nothing and does not reapply. Any non-null value, even empty, is
     * stored and the configuration is pushed again with applicationId as the token.
     */
    @JvmStatic
    fun applyExtraParam(extraParam: String?, applicationId: String) {
        extraParam?.let {
            NaviWrapperHolder.extraParam = it
            applyConfig(applicationId)
        }
    }

    /**
     * Returns false when there is no wrapper, otherwise true once every setter has been called;
     * the setters' own results are not checked.
     */
    private fun applyConfig(applicationId: String): Boolean {
        naviWrapper?.let {
            val trafficId = it.label

            // The data, data-version, probe and route-traffic queries carry the wrapper's label as
            // userid; the others do not.
            val databaseUrlPair = YNNaviWrapper.RequestUrlPair()
            databaseUrlPair.url = urls?.dataUrl()
            databaseUrlPair.param = buildUrlParams(applicationId, trafficId)
            it.setDataRequestUrl(databaseUrlPair)
            // Bicycle mode is set before the adf link table URL. When suppressed,
            // setAdfLinkTableUrl gets this same pair object with url and param set to a single
            // space.
            it.setBicycleMode(isSuppressFields)
            if (isSuppressFields) {
                databaseUrlPair.url = " "
                databaseUrlPair.param = " "
            }
            it.setAdfLinkTableUrl(databaseUrlPair)

            val guidanceUrlPair = YNNaviWrapper.RequestUrlPair()
            guidanceUrlPair.url = urls?.guidanceUrl()
            guidanceUrlPair.param = buildUrlParams(applicationId, null)
            it.setGuidanceDataRequestUrl(guidanceUrlPair)

            val routeInfoUrlPair = YNNaviWrapper.RequestUrlPair()
            routeInfoUrlPair.url = urls?.routeUrl()
            routeInfoUrlPair.param = buildUrlParams(applicationId, null)

            // Example: extraParam "a=1" turns the route query into "…&navidata=1&a=1", with no
            // userid because trafficId is passed as null.
            extraParam?.let { variableParam ->
                if (variableParam.isNotEmpty()) {
                    routeInfoUrlPair.param = routeInfoUrlPair.param + "&${variableParam}"
                }
            }
            it.setRouteRequestUrl(routeInfoUrlPair)

            val illustUrlPair = YNNaviWrapper.RequestUrlPair()
            illustUrlPair.url = urls?.illustUrl()
            illustUrlPair.param = buildUrlParams(applicationId, null)
            it.setIllustRequestUrl(illustUrlPair)

            val dataVersionPair = YNNaviWrapper.RequestUrlPair()
            dataVersionPair.url = urls?.dataVersionUrl()
            dataVersionPair.param = buildUrlParams(applicationId, trafficId)
            it.setDataVersionRequestUrl(dataVersionPair)

            // The traffic, VICS, probe and route-traffic pairs each get a single-space url and
            // param when suppressed, and real endpoints otherwise.
            val trafficInfoUrlPair = YNNaviWrapper.RequestUrlPair()
            if (isSuppressFields) {
                trafficInfoUrlPair.url = " "
                trafficInfoUrlPair.param = " "
            } else {
                trafficInfoUrlPair.url = urls?.trafficUrl()
                trafficInfoUrlPair.param = buildUrlParams(applicationId, null)
            }
            it.applyTrafficUrl(trafficInfoUrlPair)

            val vicsInfoUrlPair = YNNaviWrapper.RequestUrlPair()
            if (isSuppressFields) {
                vicsInfoUrlPair.url = " "
                vicsInfoUrlPair.param = " "
            } else {
                vicsInfoUrlPair.url = urls?.vicsUrl()
                vicsInfoUrlPair.param = buildUrlParams(applicationId, null)
            }
            it.setVicsRequestUrl(vicsInfoUrlPair)

            val probeGpsUrlPair = YNNaviWrapper.RequestUrlPair()
            if (isSuppressFields) {
                probeGpsUrlPair.url = " "
                probeGpsUrlPair.param = " "
            } else {
                probeGpsUrlPair.url = urls?.probeUrl()
                probeGpsUrlPair.param = buildUrlParams(applicationId, trafficId)
            }
            it.setProbeUrl(probeGpsUrlPair)

            val routeTrafficUrlPair = YNNaviWrapper.RequestUrlPair()
            if (isSuppressFields) {
                routeTrafficUrlPair.url = " "
                routeTrafficUrlPair.param = " "
            } else {
                routeTrafficUrlPair.url = urls?.routeTrafficUrl()
                routeTrafficUrlPair.param = buildUrlParams(applicationId, trafficId)
            }
            it.setRouteTrafficUrl(routeTrafficUrlPair)
            return true
        }
        return false
    }
}
