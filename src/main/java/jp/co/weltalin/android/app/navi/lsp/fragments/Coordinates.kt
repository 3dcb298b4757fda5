/*
 * Turns a transit station's comma-separated coordinate string, or a route gate's separate latitude
 * and longitude strings, into Coordinates, returning null when the input or its coordinate data is
 * missing.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments

import jp.co.weltalin.android.app.navi.lsp.models.entities.Coordinates
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.navi.Dictionary
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.navi.Feature

fun stationToCoordinates(station: Dictionary.Station?): Coordinates? =
    parseStationCoordinates(station)

fun gateToCoordinates(gate: Feature.RouteInfo.Edge.Property.GateList.Gate?): Coordinates? =
    parseGateCoordinates(gate)

private fun parseStationCoordinates(station: Dictionary.Station?): Coordinates? =
    station?.geometry?.coordinates?.let {
        // The first field is read as latitude and the second as longitude; fewer than two fields
        // or non-numeric text throws.
        val latLngData = it.split(",")
        val latitude = latLngData[0].toDouble()
        val longitude = latLngData[1].toDouble()
        Coordinates(longitude, latitude)
    }

private fun parseGateCoordinates(gate: Feature.RouteInfo.Edge.Property.GateList.Gate?): Coordinates? =
    gate?.let {
        // Either string being null or empty gives null rather than a partial result.
        if (!it.latitude.isNullOrEmpty() && !it.longitude.isNullOrEmpty()) {
            Coordinates(it.latitude.toDouble(), it.longitude.toDouble())
        } else {
            null
        }
    }
