// Stand-in for the Mapbox Maps SDK (plain, draws nothing): the states a viewport can be in.
package com.mapbox.maps.plugin.viewport.state

import com.mapbox.maps.plugin.viewport.data.FollowPuckViewportStateOptions

interface ViewportState

class FollowPuckViewportState(val options: FollowPuckViewportStateOptions) : ViewportState
