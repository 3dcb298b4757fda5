// Stand-in for the Mapbox Maps SDK (plain, draws nothing): the small types of the map package (events, options,
// style property values, logging).
package com.mapbox.maps

import android.content.Context
import android.util.Log
import com.mapbox.bindgen.Value
import com.mapbox.common.TileStore

/** Marks code that uses parts of the map API that may still change. */
@Retention(AnnotationRetention.BINARY)
annotation class MapboxExperimental

/** Names of the map events that an [Observer] can subscribe to. */
object MapEvents {
    const val STYLE_DATA_LOADED = "style-data-loaded"
}

class Event(val type: String)

fun interface Observer {
    fun onEvent(event: Event)
}

interface MapboxLifecycleObserver {
    fun onStart()
    fun onStop()
    fun onDestroy()
    fun onLowMemory()
}

object MapboxLogger {
    @JvmStatic
    fun logE(tag: String, message: String) {
        Log.e(tag, message)
    }
}

class StyleObjectInfo(val id: String, val type: String)

enum class StylePropertyValueKind { UNDEFINED, CONSTANT, EXPRESSION }

class StylePropertyValue(val value: Value, val kind: StylePropertyValueKind)

/** How a new style fades in; the stand-in draws nothing, so there is nothing to fade. */
class TransitionOptions

/** Size of the render cache; kept only. */
class RenderCacheOptions private constructor(val size: Long?) {
    class Builder {
        internal var size: Long? = null
        fun build() = RenderCacheOptions(size)
    }
}

/** The small render cache (its size in megabytes). */
fun RenderCacheOptions.Builder.setSmallSize(): RenderCacheOptions.Builder = apply { size = 8L }

enum class GlyphsRasterizationMode { NO_GLYPHS_RASTERIZED_LOCALLY }

/** The access token and the tile store that maps read their resources with. */
data class ResourceOptions(val accessToken: String, val tileStore: TileStore?) {
    class Builder(options: ResourceOptions) {
        private var accessToken = options.accessToken
        private var tileStore = options.tileStore
        fun tileStore(tileStore: TileStore?) = apply { this.tileStore = tileStore }
        fun build() = ResourceOptions(accessToken, tileStore)
    }
}

/** Holds the process-wide default resource options. */
class ResourceOptionsManager(resourceOptions: ResourceOptions) {
    var resourceOptions = resourceOptions
        private set

    fun update(block: ResourceOptions.Builder.() -> Unit) {
        resourceOptions = ResourceOptions.Builder(resourceOptions).apply(block).build()
    }

    companion object {
        private var default: ResourceOptionsManager? = null

        @JvmStatic
        fun getDefault(context: Context, defaultToken: String? = null): ResourceOptionsManager =
            default ?: ResourceOptionsManager(ResourceOptions(defaultToken ?: "", null)).also { default = it }

        @JvmStatic
        fun destroyDefault() {
            default = null
        }
    }
}

object MapInitOptions {
    @JvmStatic
    fun getDefaultResourceOptions(context: Context) = ResourceOptionsManager.getDefault(context).resourceOptions
}
