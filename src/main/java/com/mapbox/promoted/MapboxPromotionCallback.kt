package com.mapbox.promoted

import android.net.Uri
import com.mapbox.promoted.model.MapboxPromotion
import com.mapbox.promoted.view.MapboxAdsAttributionView
import com.mapbox.promoted.view.mbp.MapboxPromotedMBPCardView

/**
 * Callback for events of the promoted content shown on the map.
 */
public interface MapboxPromotionCallback {
  /** Called when Promoted Details Card is rendered. */
  public fun onCardLoaded(cardView: MapboxPromotedMBPCardView, promotion: MapboxPromotion)

  /** Called when Promoted Details Card on the Map is clicked. */
  public fun onCardClick(cardView: MapboxPromotedMBPCardView)

  /** Called when Promoted Attribution Card on the Map is rendered. */
  public fun onAttributionLoaded(attributionView: MapboxAdsAttributionView)

  /** Called when Promoted Attribution Card on the Map is clicked. */
  public fun onAttributionClick(attributionView: MapboxAdsAttributionView)

  /** Called when MBPCard is expanded/collapsed. */
  public fun onCardTranslationChanged(translation: MapboxPromotedMBPCardTranslation)

  /**
   * Reports a user action on a promoted card together with the promotion it came from.
   */
  public fun onAction(action: Action, promotion: MapboxPromotion)

  /**
   * Display state of the details card, reported through onCardTranslationChanged.
   */
  public enum class MapboxPromotedMBPCardTranslation {
    COLLAPSED, EXPANDED, CLOSED
  }

  /**
   * Actions passed to onAction. Only ExternalLink carries data: the link type and its target URI.
   */
  public sealed class Action {
    public object Expand : Action()
    public data class ExternalLink(val linkType: MapboxPromotedMBPCardLinkType, val url: Uri) :
      Action()

    public object Close : Action()
    public object Hide : Action()
  }

  /**
   * Each value string is the external form of a link type. fromValue reads it back.
   */
  public enum class MapboxPromotedMBPCardLinkType(public val value: String) {
    LINE("line"),
    PLAY_STORE("play_store"),
    TWITTER("twitter"),
    FACEBOOK("facebook"),
    INSTAGRAM("instagram"),
    BANNER("banner"),
    DETAIL_SITE("detail_site"),
    CALL("call"),
    ATTRIBUTION("attribution");

    companion object {
      /**
       * Exact, case-sensitive match on value. Returns null for an unknown string instead of
       * throwing.
       */
      fun fromValue(s: String): MapboxPromotedMBPCardLinkType? {
        return values().find { it.value == s }
      }
    }
  }
}
