/*
 * Holds the observable values that drive the map's overlay controls: compass, layer button,
 * margins, visibility and zoom controls. Offsets are guarded by a UI type. updateOffset and
 * setOffset ignore any call whose uiType differs from the current value of uiType, so only the
 * screen that owns the map layout can move it. updateOffset merges partial changes into the last
 * offset, while setOffset replaces it whole.
 */
package jp.co.weltalin.android.app.navi.lsp.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import app.mapui.MapUiEvent
import app.mapui.CompassViewMargin
import app.mapui.LayerButtonVisibility
import app.mapui.MapUiOffset
import app.mapui.MapUiVisibility
import app.mapui.RouteBalloonButtonVisibility

import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.ZoomUi
import jp.co.weltalin.android.app.navi.lsp.livedata.DistinctMutableLiveData
import jp.co.weltalin.android.app.navi.lsp.map.MapUiType
import jp.co.weltalin.android.apps.map.R

class MapUiViewModel : ViewModel() {

    private val uiType = DistinctMutableLiveData(MapUiType.DEFAULT)

    val scale = DistinctMutableLiveData(1.0f)
    val mode = DistinctMutableLiveData<LayerButtonVisibility>()
    val level = DistinctMutableLiveData<Int>()
    val zoom = DistinctMutableLiveData<CompassViewMargin>()
    val compassIcon by lazy { DistinctMutableLiveData(R.drawable.button_float_compass_north) }
    val bearing = DistinctMutableLiveData<Int>()
    val position = DistinctMutableLiveData<RouteBalloonButtonVisibility>()

    val marginTop = DistinctMutableLiveData<Int>()
    val marginEnd = DistinctMutableLiveData<Int>()
    val marginBottom = DistinctMutableLiveData<Int>()
    val marginStart = DistinctMutableLiveData<Int>()
    val marginLeft = DistinctMutableLiveData<Int>()
    val marginRight = DistinctMutableLiveData<Int>()

    private val offsetLiveData = DistinctMutableLiveData<MapUiOffset>()
    val offset: LiveData<MapUiOffset> get() = offsetLiveData
    val display = DistinctMutableLiveData<MapUiVisibility>()
    val zoomUi = StorageLiveData(ZoomUi.ENABLED)
    val padding = DistinctMutableLiveData(MapUiEvent(null, false))

    val visible = DistinctMutableLiveData(true)

    val flag = DistinctMutableLiveData<Boolean>()

    /**
     * Returns the mutable holder itself, so callers switch the active UI type by writing to it,
     * and that decides which later offset calls take effect.
     */
    fun getUiType(): DistinctMutableLiveData<MapUiType> {
        return uiType
    }

    /**
     * Int.MIN_VALUE marks an edge that is left as it is. With a current offset of top 120 and
     * bottom 40, updateOffset(type, bottom = 80) gives top 120 and bottom 80, keeps the four
     * button values, and sets ignoreMapMargin to the argument, which defaults to false.
     */
    fun updateOffset(
        uiType: MapUiType,
        top: Int = Int.MIN_VALUE,
        bottom: Int = Int.MIN_VALUE,
        ignoreMapMargin: Boolean = false
    ) {
        if (isUiTypeMismatch(uiType)) return
        offsetLiveData.value = offset.value.let {
            // With no previous offset, edges that are not given fall back to 0, and the button
            // values take MapUiOffset's own defaults.
            if (it == null) {
                MapUiOffset(
                    pickMargin(top, 0),
                    pickMargin(bottom, 0),
                    ignoreMapMargin = ignoreMapMargin
                )
            } else {
                MapUiOffset(
                    pickMargin(top, it.top),
                    pickMargin(bottom, it.bottom),
                    it.sBtnRight,
                    it.tBtnTop,
                    it.sBtnBottom,
                    it.dButtonTop,
                    it.dButtonSize,
                    ignoreMapMargin
                )
            }
        }
    }

    fun setOffset(offset: MapUiOffset, uiType: MapUiType) {
        if (isUiTypeMismatch(uiType)) return
        offsetLiveData.value = offset
    }

    private fun isUiTypeMismatch(uiType: MapUiType): Boolean {
        return uiType != this.uiType.value
    }

    companion object {
        // Int.MIN_VALUE means "not specified": keep the current margin
        private fun pickMargin(margin: Int, current: Int): Int {
            return if (margin == Int.MIN_VALUE) current else margin
        }
    }
}
