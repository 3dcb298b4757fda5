/*
 * Enumerates five tab types; ordinals follow declaration order, starting at SUMMARY.
 */
package com.mapbox.promoted.view.mbp.tab

enum class MBPTabType {
    SUMMARY,
    NEWS,
    PRODUCTS,
    MEDIA,
    INFORMATION,
}
