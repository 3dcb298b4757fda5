// Stand-in for the Mapbox Maps SDK (plain, draws nothing): a style layer. It keeps its properties under their
// style-spec names ("icon-image", "visibility", "minzoom", ...): a value set through a typed setter reads back through
// the typed getter, through the "AsExpression" getter (a constant comes back as a literal expression) and through
// Style.getStyleLayerProperty.
package com.mapbox.maps.extension.style.layers

import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.properties.generated.LayerProperty
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility
import com.mapbox.maps.extension.style.types.StyleTransition

abstract class Layer {
    abstract val layerId: String

    /** The style-spec type name ("symbol", "line", ...). */
    abstract fun getLayerType(): String

    private val properties = LinkedHashMap<String, Any>()

    /** All properties that are set, by style-spec name. */
    fun getPropertyMap(): Map<String, Any> = properties

    fun getProperty(name: String): Any? = properties[name]

    fun setProperty(name: String, value: Any?) {
        if (value == null) properties.remove(name) else properties[name] = value
    }

    /** The source this layer draws, or null for a layer without one. */
    open val sourceId: String? get() = null

    protected fun <T : Layer> T.put(name: String, value: Any): T = apply { setProperty(name, value) }

    /** The value as set; a literal expression gives its constant, any other expression gives null. */
    protected inline fun <reified T> constant(name: String): T? = when (val v = getProperty(name)) {
        is Expression -> v.contents as? T
        else -> v as? T
    }

    protected inline fun <reified E> enumValue(name: String, values: Array<E>): E? where E : Enum<E>, E : LayerProperty {
        val v = getProperty(name)
        return v as? E ?: values.firstOrNull { it.value == (v as? Expression)?.contents ?: v }
    }

    protected fun expression(name: String): Expression? = when (val v = getProperty(name)) {
        null -> null
        is Expression -> v
        is LayerProperty -> Expression.literal(v.value)
        is String -> Expression.literal(v)
        is Boolean -> Expression.literal(v)
        is Number -> Expression.literal(v.toDouble())
        is List<*> -> Expression.literal(v.filterNotNull())
        else -> null
    }

    protected fun transition(name: String): StyleTransition? = getProperty("$name-transition") as? StyleTransition

    open fun visibility(visibility: Visibility): Layer = put("visibility", visibility)

    val visibility: Visibility? get() = enumValue("visibility", Visibility.values())

    open fun minZoom(minZoom: Double): Layer = put("minzoom", minZoom)

    val minZoom: Double? get() = constant("minzoom")

    open fun maxZoom(maxZoom: Double): Layer = put("maxzoom", maxZoom)

    val maxZoom: Double? get() = constant("maxzoom")
}
