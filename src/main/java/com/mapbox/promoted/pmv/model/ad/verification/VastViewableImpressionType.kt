/*
 * Lists three viewability outcomes: viewable, not viewable and undetermined.
 */
package com.mapbox.promoted.pmv.model.ad.verification

import androidx.annotation.Keep

@Keep
enum class VastViewableImpressionType {
    Viewable,
    NotViewable,
    ViewUndetermined
}
