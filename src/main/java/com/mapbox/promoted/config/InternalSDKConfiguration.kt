/*
 * SDK-side settings Gson reads from the root's "sdk" object: versions, token, ad server, event
 * tracking and user agent.
 */
package com.mapbox.promoted.config

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class InternalSDKConfiguration(
  @SerializedName("sdkVersion")
  val sdkVersion: String = "1.1.6",
  @SerializedName("mapVersion")
  val mapVersion: String = "10",
  @SerializedName("token")
  var token: String? = null,
  @SerializedName("adserver")
  var adServer: AdServerConfiguration? = null,
  @SerializedName("eventTrack")
  var eventTrack: EventTrackConfiguration? = null,
  @SerializedName("userAgent")
  var userAgent:String = ""
) {
  /**
   * Declared in the body, so equals, hashCode, copy and toString ignore it.
   */
  var sessionId = ""
}
