/*
 * Wraps a verification parameters payload as a nullable string.
 */
package com.mapbox.promoted.pmv.model.ad.verification

import androidx.annotation.Keep

@Keep
data class VastAdVerificationParameters(

    var data: String?
)
