/*
 * Extension checks on a promotion for profile content and a video URL.
 */
package app.style

import com.mapbox.promoted.model.MapboxPromotion

public fun MapboxPromotion.hasProfileContent(): Boolean = news || products || media

public fun MapboxPromotion.hasVideoUrl(): Boolean = videoUrl != null
