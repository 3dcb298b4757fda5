/*
 * Section data with an isTollRoad flag, which CarSummaryData fills from the section's first match
 * state.
 */
package jp.co.weltalin.android.app.carnavi.model

import jp.co.weltalin.android.navikit.route.detailsearch.data.NKSectionData

class CarSectionData : NKSectionData() {

    var isTollRoad = false
        set(isTollRoad) {
            field = isTollRoad
        }
}
