// Stand-in for the Mapbox Maps SDK (plain, draws nothing): one run of text in a "format" expression.
package com.mapbox.maps.extension.style.expressions.types

import com.mapbox.maps.extension.style.expressions.generated.Expression

class FormatSection(
    val content: Expression,
    val fontScale: Expression? = null,
    val textFont: Expression? = null,
    val textColor: Expression? = null,
)
