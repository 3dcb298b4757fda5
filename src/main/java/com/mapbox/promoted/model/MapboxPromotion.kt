package com.mapbox.promoted.model

import android.net.Uri
import androidx.annotation.Keep
import com.mapbox.geojson.Point
import com.mapbox.promoted.MapboxPromotionCallback

/**
 * Data model that represents the data of a promoted place
 */
@Keep
data class MapboxPromotion(
  val point: Point,
  val id: String,
  val featureId: String?,
  val name: String,
  val address: String,
  val addressRemark: String?,
  val phoneNumber: String,
  val categories: List<String>?,
  val title: String?,
  val summary: String?,
  val businessHours: String?,
  val businessHoursRemark: String?,
  val icon: String,
  val url: Uri?,
  val banner: String?,
  val imageUrl: String?,
  val videoUrl: String?,
  val externalLinks: Map<MapboxPromotionCallback.MapboxPromotedMBPCardLinkType, Uri>,
  val news: Boolean,
  val products: Boolean,
  val media: Boolean
)
