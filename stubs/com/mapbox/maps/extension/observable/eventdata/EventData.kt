// Stand-in for the Mapbox Maps SDK (plain, draws nothing): the data handed to the map event listeners.
package com.mapbox.maps.extension.observable.eventdata

class CameraChangedEventData

class MapIdleEventData

class MapLoadedEventData

class MapLoadingErrorEventData

class StyleLoadedEventData
