/*
 * Drives a bottom sheet in the given container and reports its position to the map. The behavior
 * is built lazily on first use with peek height minHeight, not hideable, and with a
 * MassPoiBottomSheetCallback that receives this presenter as its host. onSlideOffset scales the
 * image area, fades the extended layout, rounds the top corners and sends an interpolated padding
 * height to the activity-scoped MapUiViewModel, while onStateChanged posts whether the sheet is
 * collapsed. expandedHeight stays 0 until expand records the container's measured height, so those
 * heights depend on expand having run.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.thememap

import android.annotation.SuppressLint
import android.graphics.Outline
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.bottomsheet.BottomSheetBehavior
import jp.co.weltalin.android.app.navi.lsp.fragments.BaseFragment
import jp.co.weltalin.android.app.navi.lsp.map.MapUiType
import jp.co.weltalin.android.app.navi.lsp.utils.ScreenUtils
import jp.co.weltalin.android.app.navi.lsp.viewmodels.MapUiViewModel
import app.mapui.MapUiEvent

class BottomSheetPresenter(val fragment: BaseFragment, val container: View?,
                           private val layoutImages: View?,
                           private val layoutWhenExtend: View?,
                           val minHeight: Int,
                           private val imageHeight: Int,
                           private val mapType: MapUiType)
        : BottomSheetHost {
    private var expandedHeight: Int = 0

    private val uiViewModel: MapUiViewModel by lazy {
        ViewModelProviders.of(fragment.requireActivity()).get(MapUiViewModel::class.java)
    }

    private val bottomSheetCallback: MassPoiBottomSheetCallback by lazy {
        MassPoiBottomSheetCallback(this)
    }

    override val bottomSheetBehavior: BottomSheetBehavior<*> by lazy {
        // Reads container with !!, so container must be non-null the first time this property is
        // read; peek height, hideability and the callback are applied only once, here.
        container.let {
            val bottomSheetBehavior = BottomSheetBehavior.from(container!!)
            bottomSheetBehavior.peekHeight = minHeight
            bottomSheetBehavior.isHideable = false
            bottomSheetBehavior.addBottomSheetCallback(bottomSheetCallback)
            bottomSheetBehavior
        }
    }

    init {
        container?.setOnTouchListener(object : View.OnTouchListener {
            private var startY: Float = 0f

            @SuppressLint("ClickableViewAccessibility")
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                // Only while collapsed, an up event more than 10 px below its down event (y grows
                // downward) is consumed, so the view's own touch handling never sees it as a tap;
                // every other event passes through.
                if (bottomSheetBehavior.state != BottomSheetBehavior.STATE_COLLAPSED) return false

                return when (event?.action) {
                    MotionEvent.ACTION_DOWN -> {
                        startY = event.y
                        false
                    }
                    MotionEvent.ACTION_UP -> {
                        event.y - startY > 10
                    }
                    else -> false
                }
            }
        })
    }

    override fun onSlideOffset(offset: Float) {
        // Example: imageHeight 300 at offset 0.5 gives an image area 150 px tall, while the
        // container is held at expandedHeight.
        if (layoutImages != null && layoutImages.visibility == View.VISIBLE) {
            // offsetにより画像の高さを制御する
            (imageHeight * offset).toInt().let { ScreenUtils.setViewHeight(it, layoutImages) }
            container?.let {
                // 展開時の高さを設定する
                ScreenUtils.setViewHeight(expandedHeight, container)

                // クーポンマップ以外のみ
                if (mapType != MapUiType.COUPON_MAP) {
                    // オフセットで上の角を丸くする
                    container.outlineProvider = RoundedOutlineProvider(offset)
                    container.clipToOutline = offset > 0.1
                }
            }
        }

        layoutWhenExtend?.alpha = offset

        // Linear interpolation: minHeight 200, expandedHeight 800 and offset 0.5 give 200 + 0.5 ×
        // 600 = 500 px, truncated by toInt.
        val paddingHeight = minHeight + (offset * (expandedHeight - minHeight))
        uiViewModel.updateOffset(mapType, Integer.MIN_VALUE, paddingHeight.toInt())
    }

    override fun onStateChanged(state: Int) {
        uiViewModel.padding.value = MapUiEvent(mapType, state == BottomSheetBehavior.STATE_COLLAPSED)
    }

    fun expand() {
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        expandedHeight = (container?.measuredHeight ?: 0)
    }

    fun resetHeight() {
        // Applies the offset-1 layout before releasing the container height to WRAP_CONTENT.
        onSlideOffset(1f)
        container?.let {
            val layoutParam = container.layoutParams
            layoutParam.height = ViewGroup.LayoutParams.WRAP_CONTENT
            container.layoutParams = layoutParam
        }
    }

    companion object {
        private val bottomOverscan = ScreenUtils.dpToPx(24)
        private val topInset = ScreenUtils.dpToPx(4)
    }

    /**
     * The rect starts topInset below the top and reaches bottomOverscan past the bottom, so its
     * lower corners fall outside the view and only the top ones show rounded; the radius grows
     * with fraction up to bottomOverscan at 1.
     */
    private class RoundedOutlineProvider(private val fraction: Float) : ViewOutlineProvider() {
        override fun getOutline(view: View?, outline: Outline?) {
            if (view != null) {
                outline?.setRoundRect(0, topInset, view.width, view.height + bottomOverscan, bottomOverscan * fraction)
            }
        }
    }
}
