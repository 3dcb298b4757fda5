/*
 * Kind of a VastAd; fromAttributes creates every ad as Unknown.
 */
package com.mapbox.promoted.pmv.model.ad

import androidx.annotation.Keep

@Keep
enum class AdType {
  Inline,
  Wrapper,
  Unknown
}
