/*
 * Route data that keeps its sections as CarSectionData and returns that same list object through
 * getSectionDatas.
 */
package jp.co.weltalin.android.app.carnavi.model

import jp.co.weltalin.android.navikit.route.detailsearch.data.NKRouteData
import jp.co.weltalin.android.navikit.route.detailsearch.data.NKSectionData

class CarRouteData : NKRouteData() {
    val carSectionDatas: ArrayList<CarSectionData> = ArrayList()

    override fun getSectionDatas(): ArrayList<NKSectionData> {
        return carSectionDatas as ArrayList<NKSectionData>
    }
}
