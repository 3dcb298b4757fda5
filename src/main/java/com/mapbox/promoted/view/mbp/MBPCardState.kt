package com.mapbox.promoted.view.mbp

/**
 * States of a promoted card: attached to its parent, then moved by its bottom sheet between
 * collapsed and expanded, and closed by the code (CLOSED) or by the user dragging it away.
 */
enum class MBPCardState {
    ATTACHED,
    COLLAPSED,
    EXPANDED,
    CLOSED,
    CLOSED_BY_DRAGGING
}
