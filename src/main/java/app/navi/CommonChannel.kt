package app.navi

import android.content.Context
import android.graphics.Rect
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec

/**
 * Common channel of the Flutter screens. Native code calls Dart by method name (a message
 * [method, arguments]); Dart reports the areas its widgets cover on the top screen as
 * ["setWidgetRects", [[left, top, right, bottom], ...]] in logical pixels.
 */
class CommonChannel(messenger: BinaryMessenger, private val context: Context) {
    private val channel = BasicMessageChannel<Any?>(messenger, "jp.co.weltalin.YNaviApp/common", StandardMessageCodec())
    private val rects = ArrayList<Rect>()

    init {
        channel.setMessageHandler { message, reply ->
            val call = message as? List<*>
            if (call != null && call.getOrNull(0) == "setWidgetRects") {
                val density = context.resources.displayMetrics.density
                rects.clear()
                (call.getOrNull(1) as? List<*>)?.forEach { item ->
                    val v = (item as? List<*>)?.map { (it as? Number)?.toDouble() ?: 0.0 } ?: return@forEach
                    if (v.size == 4) {
                        rects.add(Rect((v[0] * density).toInt(), (v[1] * density).toInt(), (v[2] * density).toInt(), (v[3] * density).toInt()))
                    }
                }
            }
            reply.reply(null)
        }
    }

    fun invokeMethod(method: String, arguments: Any?) {
        channel.send(arrayListOf(method, arguments), null)
    }

    /** The widget areas Dart reported last, in screen pixels. */
    fun getRects(): ArrayList<Rect> = ArrayList(rects)
}
