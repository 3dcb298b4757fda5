// Stand-in for the Mapbox Maps SDK (plain, draws nothing): the enumerated layer property values, each with its
// style-spec string.
package com.mapbox.maps.extension.style.layers.properties.generated

interface LayerProperty {
    val value: String
}

enum class Visibility(override val value: String) : LayerProperty { VISIBLE("visible"), NONE("none") }

enum class IconAnchor(override val value: String) : LayerProperty {
    CENTER("center"), TOP("top"), BOTTOM("bottom"), BOTTOM_LEFT("bottom-left")
}

enum class TextAnchor(override val value: String) : LayerProperty { TOP("top") }

enum class TextTranslateAnchor(override val value: String) : LayerProperty { VIEWPORT("viewport") }

enum class LineCap(override val value: String) : LayerProperty { ROUND("round") }

enum class LineJoin(override val value: String) : LayerProperty { ROUND("round") }

enum class SymbolPlacement(override val value: String) : LayerProperty { LINE("line") }

enum class SymbolZOrder(override val value: String) : LayerProperty { AUTO("auto"), SOURCE("source") }

enum class RasterResampling(override val value: String) : LayerProperty { NEAREST("nearest") }
