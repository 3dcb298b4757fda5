/*
 * Empty marker type, posted when no listener consumes a map click.
 */
package jp.co.weltalin.android.maps.mapcore.listeners.mapclick

class MapClickEvent
