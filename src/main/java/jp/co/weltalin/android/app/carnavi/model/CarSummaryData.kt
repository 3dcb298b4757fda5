/*
 * Builds a car route summary from the RouteSummary given at construction. Call
 * setDepartureDatetime(Date) before formatCarSummaryData, because every time computed here counts
 * from mDepartureDatetime. formatCarSummaryData copies the summary values into the base setters,
 * then fills carRouteData and the congestion list. Sections come from one pass over the links that
 * carries distance, time and a toll flag from link to link and moves one cursor through
 * matchStates. getRouteData returns carRouteData, so callers of the base accessor see the car
 * sections.
 */
package jp.co.weltalin.android.app.carnavi.model

import app.geo.GeoUtils
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.CarRouteSearchSetting
import jp.co.weltalin.android.app.navi.lsp.utils.ResourceUtils
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.navi.naviwrapper.YNNaviWrapper
import jp.co.weltalin.android.navikit.core.NKLatLng
import jp.co.weltalin.android.navikit.route.detailsearch.data.NKLandmarkData
import jp.co.weltalin.android.navikit.route.detailsearch.data.NKRouteData
import jp.co.weltalin.android.navikit.route.summarysearch.data.NKSummaryData
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 車経路サマリーデータクラス
 */
class CarSummaryData(
    private val mYnRouteInfo: YNNaviWrapper.RouteSummary
) : NKSummaryData() {
    /**
     * Defaults to construction time. It is replaced by setDepartureDatetime(Date), which only
     * takes effect if called before formatting.
     */
    private var mDepartureDatetime = Date()
    /**
     * Filled only by makeJamRouteData; getJamSectionDataList returns this same list.
     */
    private val jamSectionDataList = ArrayList<JamSectionData>()
    val carRouteData = CarRouteData()

    fun getJamSectionDataList(): ArrayList<JamSectionData> {
        return jamSectionDataList
    }

    companion object {
        private val parser = SimpleDateFormat("yyyyMMddHHmm", Locale.JAPAN)
    }

    /**
     * Links whose crossType falls to the final else are skipped with continue. Their distance and
     * time are already in the totals, and the totals are reset only after a section is added, so
     * they flow into the next section that is made. isTollway persists across links: crossTypes
     * 10, 7 and toll-flagged 100/101 set it; 11, 25 and some type-1 links clear it; and types 1,
     * 8, 9, 20, 23 and 26 read it.
     */
    private fun createSectionDataList(): ArrayList<CarSectionData> {
        var totalRequiredTime = 0.0
        var totalDistance = 0.0f
        var isTollway = false

        val sectionDataList = ArrayList<CarSectionData>()
        var matchStateIndex = 0
        var arrivalTime = mDepartureDatetime.time
        val trafficInfoList = mYnRouteInfo.links
        val naviLatLngList = mYnRouteInfo.matchStates
        val endIndex = naviLatLngList.size - 1
        for (trafficInfo in trafficInfoList) {
            val sectionData = CarSectionData()
            sectionData.name = ""
            sectionData.setFromLandmark(NKLandmarkData())
            sectionData.getFromLandmark().name = trafficInfo.name
                ?: ""
            if (trafficInfo.crossType == 8) {
                sectionData.getFromLandmark().partType = 4
            }
            // Departure is the running clock before this link's time is added. It is set even for
            // links that are later skipped.
            sectionData.departureDatetime = parser.format(arrivalTime).toLong()
            sectionData.traffic = 256
            // The toll flag comes from the first match state this section will take; once all are
            // used it stays false.
            if (matchStateIndex < naviLatLngList.size) {
                sectionData.isTollRoad = naviLatLngList[matchStateIndex].changed
            }
            when (trafficInfo.crossType) {
                7 -> {
                    // 航路は次のリンクの距離と所要時間を加算する
                    if (trafficInfo.index + 1 < trafficInfoList.size) {
                        totalDistance += trafficInfoList[trafficInfo.index + 1].distance.toFloat()
                        totalRequiredTime += trafficInfoList[trafficInfo.index + 1].time.toDouble()
                    }
                }
                25 -> {
                    // This link's section gets zero distance and time, and anything carried over
                    // from skipped links is dropped.
                    totalDistance = 0.0f
                    totalRequiredTime = 0.0
                }
                else -> {
                    totalDistance += trafficInfo.distance.toFloat()
                    totalRequiredTime += trafficInfo.time.toDouble()
                }
            }
            when (trafficInfo.crossType) {
                2, 3, 4, 5, 6, 15, 24 -> sectionData.trafficBit = 4096
                0, 17, 18, 19, 21 -> sectionData.trafficBit = 2048
                100, 101 -> if (sectionData.isTollRoad) {
                    sectionData.trafficBit = 2048
                    isTollway = true
                } else {
                    sectionData.trafficBit = 4096
                }
                10 -> {
                    sectionData.trafficBit = 2048
                    isTollway = true
                }
                1 -> {
                    sectionData.trafficBit = if (isTollway) 2048 else 4096
                    // A type-1 link keeps the toll state only if a next link exists and has a
                    // name. Otherwise the section gets 4096 and the state is cleared.
                    val nextTrafficInfo = trafficInfoList.getOrNull(trafficInfo.index + 1)
                    if (nextTrafficInfo == null || nextTrafficInfo.name == null) {
                        sectionData.trafficBit = 4096
                        isTollway = false
                    }
                }
                11 -> {
                    sectionData.trafficBit = 4096
                    isTollway = false
                }
                7 -> {
                    sectionData.name = "航路(フェリー)"
                    sectionData.trafficBit = 256
                    isTollway = true
                }
                8, 9, 20, 23, 26 -> sectionData.trafficBit =
                    if (isTollway) 2048 else 4096
                25 -> {
                    sectionData.trafficBit = 4096
                    sectionData.traffic = 8
                    isTollway = false
                }
                // 対象外のリンク種別は区間を作らない
                else -> continue
            }

            // Example: a skipped link of 300 m and 40 s before an ordinary link of 500 m and 80 s
            // gives this section 800.0 m and a requiredTime of 2.0 minutes.
            sectionData.distance = totalDistance
            sectionData.requiredTime = totalRequiredTime / 60

            // arrivalTime keeps growing across sections, so each section's arrival is the next
            // section's departure.
            arrivalTime += (totalRequiredTime * 1000).toLong()
            sectionData.arrivalDatetime = parser.format(arrivalTime).toLong()
            val latLngList = ArrayList<NKLatLng>()
            // Stops early when a taken point's changed flag differs from the section's toll flag.
            // That point stays in this section, and the next section starts after it.
            if (matchStateIndex <= endIndex) {
                // リンク地点に達するか有料区間が切り替わるまでマッチング座標を区間に追加する
                do {
                    val position = naviLatLngList[matchStateIndex].position
                    latLngList.add(NKLatLng(position.latitude, position.longitude))
                    matchStateIndex++
                    if (sectionData.isTollRoad != naviLatLngList[matchStateIndex - 1].changed) {
                        break
                    }
                } while (!GeoUtils.isWithinRange(trafficInfo.latitude, trafficInfo.longitude, position.latitude, position.longitude) && matchStateIndex < endIndex + 1)
            }
            sectionData.coordinateList = latLngList

            // The name is set here for every section except ferry sections, replacing any earlier value.
            if (sectionData.trafficBit == 4096) {
                sectionData.name = ""
            } else if (sectionData.trafficBit != 256) {
                sectionData.name = trafficInfo.nextName ?: ""
            }

            sectionDataList.add(sectionData)
            totalRequiredTime = 0.0
            totalDistance = 0.0f
        }
        return sectionDataList
    }

    /**
     * Appends the route_summary_list_en string to a value. The value is 0 without tolls, or the
     * double-hyphen string when distance and time are both negative. Otherwise the USE_ETC setting
     * picks distance when set and time when not, each as toString().
     */
    fun strCarPrice(): String {
        val price: String = if (!mYnRouteInfo.hasToll) {
            "0"
        } else {
            // 「一般」と「ETC」はトグル状態によって、料金の算出結果が異なる
            if (mYnRouteInfo.distance < 0 && mYnRouteInfo.time < 0) {
                // 有効範囲外の場合はダブルハイフンの表示とする
                ResourceUtils.getString(R.string.car_route_double_hyphen)
            } else if (StorageManager.readValue(CarRouteSearchSetting.USE_ETC)) {
                mYnRouteInfo.distance.toString()
            } else {
                mYnRouteInfo.time.toString()
            }
        }
        return price + ResourceUtils.getString(R.string.route_summary_list_en)
    }

    private fun makeJamRouteData() {
        // When sections is null, no congestion data is added.
        val jamSectionDatas = mYnRouteInfo.sections

        jamSectionDatas?.let {
            // Each call appends, so running it twice lists every congestion section twice.
            for (section in it) {
                val jamSectionData = JamSectionData()
                jamSectionData.coordinateList = ArrayList()
                jamSectionData.jamLevel = section.level
                for (p in section.points) {
                    jamSectionData.coordinateList.add(NKLatLng(p.latitude, p.longitude))
                }
                jamSectionDataList.add(jamSectionData)
            }
        }
    }

    private fun makeRouteData() {
        // Appends rather than replaces, so a second formatCarSummaryData call adds every section
        // again.
        carRouteData.carSectionDatas.addAll(createSectionDataList())
        carRouteData.makeTotalLatLngs()

        makeJamRouteData()
    }

    /**
     * Overloads the base Long setter. formatCarSummaryData calls the Long form with the formatted
     * value, which leaves mDepartureDatetime unchanged.
     */
    fun setDepartureDatetime(departureDatetime: Date) {
        mDepartureDatetime = departureDatetime
    }

    override fun getRouteData(): NKRouteData? {
        return carRouteData
    }

    fun formatCarSummaryData() {
        setSourceCondition(getSourceCondition())
        setTotalTimeMinute(getTotalTimeMinute())
        setTotalDistanceMeter(getTotalDistanceMeter())
        setDepartureDatetime(getDepartureDatetime())
        setArrivalDatetime(getArrivalDatetime())
        setCarbonDioxide(getCarbonDioxide())

        makeRouteData()
    }

    override fun getTotalDistanceMeter(): Double {
        // endY is used as the route length in metres.
        return mYnRouteInfo.endY.toDouble()
    }

    override fun getTotalTimeMinute(): Double {
        // endX is treated as seconds: 1,800 gives 30.0 minutes, and getArrivalDatetime adds endX ×
        // 1000 ms.
        return mYnRouteInfo.endX / 60.0
    }

    override fun getArrivalDatetime(): Long {
        return parser.format(mDepartureDatetime.time + mYnRouteInfo.endX * 1000).toLong()
    }

    override fun getDepartureDatetime(): Long {
        return parser.format(mDepartureDatetime).toLong()
    }

    override fun getSourceCondition(): Int {
        // Any code2 other than these three gives -1.
        return when (mYnRouteInfo.code2) {
            "RECOMMEND" -> 3
            "FREEROAD" -> 2
            "TOLLROAD" -> 1
            else -> -1
        }
    }

    fun setFromToLatlng(from: NKLatLng, to: NKLatLng) {
        // carRouteData exists from construction, so these can be set before or after formatting.
        carRouteData.fromLatlng = from
        carRouteData.toLatlng = to
    }

    fun setViaLatlng(viaLatLngs: List<NKLatLng>) {
        carRouteData.viaLatlngs = viaLatLngs
    }
}
