package com.mapbox.promoted.view.mbp

import com.mapbox.promoted.MapboxPromotionCallback.MapboxPromotedMBPCardLinkType

/**
 * Actions taken on a promoted card. typeName is the name sent with the tracked action; the
 * actions that open an external link carry the link type under which the promotion keeps it.
 */
enum class MBPActionType(
    val typeName: String,
    val cardLinkType: MapboxPromotedMBPCardLinkType? = null
) {
    EXPANDED_CARD("expand"),
    NEWS("news"),
    PRODUCT("product"),
    MEDIA("media"),
    ROUTE("route"),
    ADDRESS("address"),
    BUSINESS_HOURS("business_hours"),
    ATTRIBUTION("attribution"),
    BANNER("banner", MapboxPromotedMBPCardLinkType.BANNER),
    DETAIL_SITE("detail_site", MapboxPromotedMBPCardLinkType.DETAIL_SITE),
    CALL("call", MapboxPromotedMBPCardLinkType.CALL),
    LINE("line", MapboxPromotedMBPCardLinkType.LINE),
    TWITTER("twitter", MapboxPromotedMBPCardLinkType.TWITTER),
    FACEBOOK("facebook", MapboxPromotedMBPCardLinkType.FACEBOOK),
    INSTAGRAM("instagram", MapboxPromotedMBPCardLinkType.INSTAGRAM),
    PLAY_STORE("play_store", MapboxPromotedMBPCardLinkType.PLAY_STORE)
}
