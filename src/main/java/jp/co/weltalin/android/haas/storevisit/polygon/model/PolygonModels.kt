package jp.co.weltalin.android.haas.storevisit.polygon.model

import java.util.Locale
import kotlin.math.floor

/** A location fix: latitude, longitude (degrees) and accuracy (metres). */
data class GpsData(
    val lat: Double,
    val lng: Double,
    val accuracy: Float,
    val time: Long
)

/**
 * The mesh (0.01 degrees square) that a location lies in, named by its south-west corner; the
 * POI shapes are fetched and cached per mesh.
 */
data class MeshCoord(val lat: String, val lng: String) {
    companion object {
        private fun corner(degrees: Double) = String.format(Locale.US, "%.2f", floor(degrees * 100) / 100)

        fun of(lat: Double, lng: Double) = MeshCoord(corner(lat), corner(lng))
    }
}

/** A POI (its gid) and its outline as WKT. */
data class PoiShapeData(
    val gid: String,
    val shape: String
)

/** A fetched mesh file: the HTTP status, its Last-Modified and the gzipped body. */
data class PoiShapeResponse(
    val code: Int,
    val lastModified: String,
    val bytes: ByteArray
) {
    override fun equals(other: Any?) =
        other is PoiShapeResponse && code == other.code && lastModified == other.lastModified && bytes.contentEquals(other.bytes)

    override fun hashCode() = (code * 31 + lastModified.hashCode()) * 31 + bytes.contentHashCode()
}

/** The POI the user is predicted to be in, and the share of the location's circle it covers. */
data class PredictResult(
    val gid: String,
    val ratio: Double
)

/** An encrypted prediction and the version of the public key that encrypted it. */
data class EncryptedData(
    val encryptedData: String,
    val keyVersion: String
)

/** The server's public key certificate (Base64) and its version. */
data class PublicKeyData(
    val value: String,
    val version: Int
)
