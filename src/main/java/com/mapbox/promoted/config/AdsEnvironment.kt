/*
 * Lists the environments whose value strings serve as env defaults in the server and
 * event-tracking configurations.
 */
package com.mapbox.promoted.config

import androidx.annotation.Keep

@Keep
public enum class AdsEnvironment(val value: String) {
  DEVELOP("develop"),
  STAGING("staging"),
  PRODUCTION("production")
}
