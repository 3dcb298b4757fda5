package app.navi

import android.content.Context
import android.graphics.Rect

/**
 * Native side of NativeAppApi for the navigation screens: Dart reports the areas its widgets cover
 * (OverlayInfo.widgetRects, each [left, top, right, bottom] in logical pixels) and the listener
 * hears when they change.
 */
class WidgetRectProvider(private val context: Context) : PigeonMessages.NativeAppApi {
    interface RectsListener {
        fun onRectsChanged()
    }

    private val rects = ArrayList<Rect>()
    private var listener: RectsListener? = null

    fun setListener(listener: RectsListener?) {
        this.listener = listener
    }

    /** The widget areas Dart reported last, in screen pixels. */
    fun getRects(): ArrayList<Rect> = ArrayList(rects)

    override fun getConfig(): PigeonMessages.NativeAppConfig {
        // isUnlock stays false: nothing here unlocks what a purchase or sign-in would.
        return PigeonMessages.NativeAppConfig().also { it.setIsUnlock(false) }
    }

    override fun setOverlayInfo(infoArg: PigeonMessages.OverlayInfo) {
        val density = context.resources.displayMetrics.density
        rects.clear()
        infoArg.widgetRects?.forEach { item ->
            val v = (item as? List<*>)?.map { (it as? Number)?.toDouble() ?: 0.0 } ?: return@forEach
            if (v.size == 4) {
                rects.add(Rect((v[0] * density).toInt(), (v[1] * density).toInt(), (v[2] * density).toInt(), (v[3] * density).toInt()))
            }
        }
        listener?.onRectsChanged()
    }

    override fun setBottomSheetAction(actionArg: PigeonMessages.BottomSheetAction) {
        // The native navigation screens have no bottom sheet of their own to move.
    }
}
