/*
 * Element names used inside a verification block: parameters, JavaScript and Flash resources, and
 * viewable impression.
 */
package com.mapbox.promoted.pmv.model.ad.verification

import androidx.annotation.Keep

@Keep
object VastAdVerificationElements {

  const val VERIFICATION_PARAMETERS = "VerificationParameters"
  const val JAVASCRIPT_RESOURCE = "JavaScriptResource"
  const val FLASH_RESOURCE = "FlashResource"
  const val VIEWABLE_IMPRESSION = "ViewableImpression"
}
