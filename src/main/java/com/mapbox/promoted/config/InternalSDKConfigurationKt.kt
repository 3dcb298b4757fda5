@file:JvmName("InternalSDKConfigurationKt")

package com.mapbox.promoted.config

import androidx.annotation.Keep

// Falls back to PRODUCTION when no ad server environment is configured.
fun InternalSDKConfiguration.findEnvironment(): AdsEnvironment {
  val environment = adServer?.env?.run {
    // An env that is set but matches no AdsEnvironment value throws NoSuchElementException instead
    // of falling back.
    AdsEnvironment.values().first { it.value == this }
  } ?: AdsEnvironment.PRODUCTION

  return environment
}

@Keep
fun AdServerConfiguration.apiBaseURL() : String {
  // The setting "promoted.server" points every environment at a server of the caller's choice.
  System.getProperty("promoted.server")?.let { return it }

  val environmentType = AdsEnvironment.values().first { it.value == env }

 // Exhaustive, so adding an environment requires a URL here.
 return when (environmentType) {
  AdsEnvironment.DEVELOP -> "https://ads-dev.example"
  AdsEnvironment.STAGING -> "https://ads-staging.example"
  AdsEnvironment.PRODUCTION -> "https://ads.example"
 }
}
