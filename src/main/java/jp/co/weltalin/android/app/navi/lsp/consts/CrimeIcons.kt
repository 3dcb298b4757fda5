/*
 * Maps crime icon names to drawable resource ids in a plain and a "new" variant, and builds string
 * tags from integer ids.
 */
package jp.co.weltalin.android.app.navi.lsp.consts

import jp.co.weltalin.android.apps.map.R

object CrimeIcons {
  /**
   * Example: id 7 gives "app-7".
   */
  fun toAppTag(id: Int) = "app-$id"

  /**
   * Takes a nullable name, and null or any name not listed falls through to the generic
   * icn_pin_crime instead of failing.
   */
  fun getCrimeIconResId(crimeIconName: String?): Int {
    return when (crimeIconName) {
      "icn_pin_violence" -> R.drawable.icn_pin_violence
      "icn_pin_call" -> R.drawable.icn_pin_call
      "icn_pin_peeping" -> R.drawable.icn_pin_peeping
      "icn_pin_theft" -> R.drawable.icn_pin_theft
      "icn_pin_suspicious" -> R.drawable.icn_pin_suspicious
      "icn_pin_obscenity" -> R.drawable.icn_pin_obscenity
      "icn_pin_robbery" -> R.drawable.icn_pin_robbery
      "icn_pin_animalaccident" -> R.drawable.icn_pin_animalaccident
      else -> R.drawable.icn_pin_crime
    }
  }

  /**
   * Uses the same eight names as getCrimeIconResId but returns the _new drawables; it takes only a
   * non-null name, and unknown names fall back to icn_pin_crime_new.
   */
  fun getCrimeNewIconResId(crimeIconName: String): Int {
    return when (crimeIconName) {
      "icn_pin_violence" -> R.drawable.icn_pin_violence_new
      "icn_pin_call" -> R.drawable.icn_pin_call_new
      "icn_pin_peeping" -> R.drawable.icn_pin_peeping_new
      "icn_pin_theft" -> R.drawable.icn_pin_theft_new
      "icn_pin_suspicious" -> R.drawable.icn_pin_suspicious_new
      "icn_pin_obscenity" -> R.drawable.icn_pin_obscenity_new
      "icn_pin_robbery" -> R.drawable.icn_pin_robbery_new
      "icn_pin_animalaccident" -> R.drawable.icn_pin_animalaccident_new
      else -> R.drawable.icn_pin_crime_new
    }
  }
}
