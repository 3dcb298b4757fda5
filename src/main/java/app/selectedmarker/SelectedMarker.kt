/*
 * Immutable snapshot of a selected map marker; equality compares all ten fields, and nullable ones
 * such as floor, ids and adjust mode may be absent.
 */
package app.selectedmarker

import jp.co.weltalin.android.app.navi.lsp.models.entities.selectedmarker.SelectedTarget
import jp.co.weltalin.android.app.navi.lsp.viewmodels.selectedmarker.AdjustPositionMode
import poimarker.PoiMarkerTextEntity

data class SelectedMarker (
        val id: String?,
        val lat: Double,
        val lng: Double,
        val target: SelectedTarget,
        val iconName: String?,
        val floor: Int?,
        val uid: String?,
        val bkid: String?,
        val markerTextEntity: PoiMarkerTextEntity,
        val adjustPositionMode: AdjustPositionMode?)
