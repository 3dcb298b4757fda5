// Stand-in for the Mapbox Maps SDK (plain, draws nothing): the circle layer; see Layer for how properties are kept.
package com.mapbox.maps.extension.style.layers.generated

import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.Layer
import com.mapbox.maps.extension.style.layers.properties.generated.*
import com.mapbox.maps.extension.style.types.StyleTransition

class CircleLayer(override val layerId: String, override val sourceId: String) : Layer() {
    override fun getLayerType() = "circle"

    fun circleBlur(circleBlur: Expression) = put("circle-blur", circleBlur)
    val circleBlurAsExpression: Expression? get() = expression("circle-blur")
    fun circleBlurTransition(transition: StyleTransition) = put("circle-blur-transition", transition)
    val circleBlurTransition: StyleTransition? get() = transition("circle-blur")
    fun circleColor(circleColor: Expression) = put("circle-color", circleColor)
    val circleColorAsExpression: Expression? get() = expression("circle-color")
    fun circleColor(circleColor: Int) = put("circle-color", circleColor)
    fun circleColor(circleColor: String) = put("circle-color", circleColor)
    fun circleColorTransition(transition: StyleTransition) = put("circle-color-transition", transition)
    val circleColorTransition: StyleTransition? get() = transition("circle-color")
    fun circleOpacity(circleOpacity: Expression) = put("circle-opacity", circleOpacity)
    val circleOpacityAsExpression: Expression? get() = expression("circle-opacity")
    fun circleOpacity(circleOpacity: Double) = put("circle-opacity", circleOpacity)
    fun circleOpacityTransition(transition: StyleTransition) = put("circle-opacity-transition", transition)
    val circleOpacityTransition: StyleTransition? get() = transition("circle-opacity")
    fun circlePitchAlignment(circlePitchAlignment: Expression) = put("circle-pitch-alignment", circlePitchAlignment)
    val circlePitchAlignmentAsExpression: Expression? get() = expression("circle-pitch-alignment")
    fun circlePitchScale(circlePitchScale: Expression) = put("circle-pitch-scale", circlePitchScale)
    val circlePitchScaleAsExpression: Expression? get() = expression("circle-pitch-scale")
    fun circleRadius(circleRadius: Expression) = put("circle-radius", circleRadius)
    val circleRadiusAsExpression: Expression? get() = expression("circle-radius")
    fun circleRadius(circleRadius: Double) = put("circle-radius", circleRadius)
    fun circleRadiusTransition(transition: StyleTransition) = put("circle-radius-transition", transition)
    val circleRadiusTransition: StyleTransition? get() = transition("circle-radius")
    fun circleSortKey(circleSortKey: Expression) = put("circle-sort-key", circleSortKey)
    val circleSortKeyAsExpression: Expression? get() = expression("circle-sort-key")
    fun circleStrokeColor(circleStrokeColor: Expression) = put("circle-stroke-color", circleStrokeColor)
    val circleStrokeColorAsExpression: Expression? get() = expression("circle-stroke-color")
    fun circleStrokeColor(circleStrokeColor: Int) = put("circle-stroke-color", circleStrokeColor)
    fun circleStrokeColor(circleStrokeColor: String) = put("circle-stroke-color", circleStrokeColor)
    fun circleStrokeColorTransition(transition: StyleTransition) = put("circle-stroke-color-transition", transition)
    val circleStrokeColorTransition: StyleTransition? get() = transition("circle-stroke-color")
    fun circleStrokeOpacityTransition(transition: StyleTransition) = put("circle-stroke-opacity-transition", transition)
    val circleStrokeOpacityTransition: StyleTransition? get() = transition("circle-stroke-opacity")
    fun circleStrokeWidth(circleStrokeWidth: Expression) = put("circle-stroke-width", circleStrokeWidth)
    val circleStrokeWidthAsExpression: Expression? get() = expression("circle-stroke-width")
    fun circleStrokeWidth(circleStrokeWidth: Double) = put("circle-stroke-width", circleStrokeWidth)
    fun circleStrokeWidthTransition(transition: StyleTransition) = put("circle-stroke-width-transition", transition)
    val circleStrokeWidthTransition: StyleTransition? get() = transition("circle-stroke-width")
    fun circleTranslate(circleTranslate: Expression) = put("circle-translate", circleTranslate)
    val circleTranslateAsExpression: Expression? get() = expression("circle-translate")
    fun circleTranslateTransition(transition: StyleTransition) = put("circle-translate-transition", transition)
    val circleTranslateTransition: StyleTransition? get() = transition("circle-translate")
    fun circleTranslateAnchor(circleTranslateAnchor: Expression) = put("circle-translate-anchor", circleTranslateAnchor)
    val circleTranslateAnchorAsExpression: Expression? get() = expression("circle-translate-anchor")
    fun filter(filter: Expression) = put("filter", filter)
    val filter: Expression? get() = expression("filter")
    fun sourceLayer(sourceLayer: String) = put("source-layer", sourceLayer)
    val sourceLayer: String? get() = constant("source-layer")
    override fun visibility(visibility: Visibility) = put("visibility", visibility)
    override fun minZoom(minZoom: Double) = put("minzoom", minZoom)
    override fun maxZoom(maxZoom: Double) = put("maxzoom", maxZoom)
}
