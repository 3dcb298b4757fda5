/*
 * Builds a bicycle route summary from a YNNaviWrapper.RouteSummary. The lateinit mYnRouteInfo must
 * be assigned before formatBicycleSummaryData runs. That method copies the source condition,
 * distance and times into the base setters and then builds routeData. Sections come from walking
 * the links in order while one cursor moves through matchStates, so each coordinate taken goes
 * into one section only.
 */
package jp.co.weltalin.android.app.carnavi.model

import app.geo.GeoUtils
import jp.co.weltalin.android.apps.mic.navi.naviwrapper.YNNaviWrapper
import jp.co.weltalin.android.navikit.core.NKLatLng
import jp.co.weltalin.android.navikit.route.detailsearch.data.NKRouteData
import jp.co.weltalin.android.navikit.route.detailsearch.data.NKSectionData
import jp.co.weltalin.android.navikit.route.summarysearch.data.NKSummaryData
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 自転車経路サマリーデータクラス
 */
class BicycleSummaryData : NKSummaryData() {

    companion object {
        /**
         * Shared by all instances; turns epoch milliseconds into minute-precision digits that are
         * parsed into Long, so seconds are dropped.
         */
        private val parser = SimpleDateFormat("yyyyMMddHHmm", Locale.JAPAN)
    }

    /**
     * Fixed at construction and used as the start of every time computed here.
     */
    private val mDepartureDatetime = Date()
    lateinit var mYnRouteInfo: YNNaviWrapper.RouteSummary

    /**
     * Each link's time, in seconds, is added to a running millisecond clock, and the section's
     * arrival is that clock at minute precision. For example, a 95 s link moves the clock by
     * 95,000 ms.
     */
    private fun createSectionDataList(): ArrayList<NKSectionData> {
        var totalRequiredTime = 0.0

        val sectionDataList = ArrayList<NKSectionData>()
        var matchStateIndex = 0
        var arrivalTime = mDepartureDatetime.time
        val trafficInfoList = mYnRouteInfo.links
        val naviLatLngList = mYnRouteInfo.matchStates
        val endIndex = naviLatLngList.size - 1

        for (trafficInfo in trafficInfoList) {
            val sectionData = NKSectionData()
            sectionData.traffic = 512
            sectionData.trafficBit = 8192

            // Holds only this link's time; arrivalTime carries the running total.
            totalRequiredTime = trafficInfo.time.toDouble()
            arrivalTime += (totalRequiredTime * 1000).toLong()
            sectionData.arrivalDatetime = parser.format(arrivalTime).toLong()

            val latLngList = ArrayList<NKLatLng>()
            // Once every matchState has been taken, later links get sections with empty coordinate
            // lists.
            if (matchStateIndex <= endIndex) {
                // リンク地点に達するまでマッチング座標を区間に追加する
                do {
                    // Stops after the first point that GeoUtils.isWithinRange puts near the link's
                    // coordinate, which closes this section, or when the list runs out.
                    val position = naviLatLngList[matchStateIndex].position
                    latLngList.add(NKLatLng(position.latitude, position.longitude))
                    ++matchStateIndex
                } while (!GeoUtils.isWithinRange(trafficInfo.latitude, trafficInfo.longitude, position.latitude, position.longitude) && matchStateIndex < endIndex + 1)
            }
            sectionData.coordinateList = latLngList
            sectionDataList.add(sectionData)
        }
        return sectionDataList
    }

    override fun getTotalDistanceMeter(): Double {
        // endY is used as the route length in metres.
        return mYnRouteInfo.endY.toDouble()
    }

    override fun getArrivalDatetime(): Long {
        // endX is treated as seconds: 600 adds 600,000 ms to the departure time.
        return parser.format(mDepartureDatetime.time + mYnRouteInfo.endX * 1000).toLong()
    }

    override fun getDepartureDatetime(): Long {
        return parser.format(mDepartureDatetime).toLong()
    }

    override fun getSourceCondition(): Int {
        // Only DIST4BIKE maps to 1; any other code2 gives -1.
        return if (mYnRouteInfo.code2 == "DIST4BIKE") 1 else -1
    }

    private fun makeRouteData() {
        // Replaces any earlier routeData, so a repeated call rebuilds the sections instead of
        // appending to them.
        routeData = NKRouteData()
        routeData.sectionDatas.addAll(createSectionDataList())
        routeData.makeTotalLatLngs()
    }

    fun formatBicycleSummaryData() {
        setSourceCondition(getSourceCondition())
        setTotalDistanceMeter(getTotalDistanceMeter())
        setDepartureDatetime(getDepartureDatetime())
        setArrivalDatetime(getArrivalDatetime())

        makeRouteData()
    }

    fun setFromToLatlng(from: NKLatLng, to: NKLatLng) {
        // Returns without effect while routeData is null, as it can be before makeRouteData
        // assigns it.
        if (routeData == null) {
            return
        }
        routeData.setFromLatlng(from)
        routeData.setToLatlng(to)
    }

    fun setViaLatlng(viaLatLngs: List<NKLatLng>) {
        if (routeData == null) {
            return
        }
        routeData.setViaLatlngs(viaLatLngs)
    }

}
