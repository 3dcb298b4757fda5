package jp.co.weltalin.storevisit.moment.common.function

import jp.co.weltalin.storevisit.moment.common.entity.Wifi
import jp.co.weltalin.storevisit.moment.common.entity.WifiSetObject
import kotlin.math.abs

fun List<Wifi>.bssids(): List<String> = this.map { it.bssid }

const val GL_BIT = 1
const val CUT_OFF_RSSI = -95

/**
 * Returns 0.0 when the divisor is zero or negative, so empty inputs give 0 instead of NaN.
 */
fun divOrZero(a: Number, b: Number): Double {
    return if (b.toDouble() > 0) {
        a.toDouble() / b.toDouble()
    } else {
        0.0
    }
}

fun WifiSetObject.equal(other: WifiSetObject, withInRssi: Double): Boolean {
    val diff = abs(other.rssi - this.rssi)
    return this.bssid == other.bssid && diff <= withInRssi
}

fun List<WifiSetObject>.intersect(other: List<WifiSetObject>, withInRssi: Double): Set<WifiSetObject> =
    this.filter { wifi -> other.any { otherWifi -> wifi.equal(otherWifi, withInRssi) } }.toSet()

// keeps only bssids with globally administered (non-private) mac addresses
fun List<Wifi>.filterGlobalAddress(): List<Wifi> {
    return this.filter {
        if (it.bssid.length > 2) {
            // the locally administered bit (second lowest bit of the first octet) must be 0
            val bit = GL_BIT.shl(1)
            // The first two hex characters are the first octet; "02" yields 1 and is dropped.
            // Non-hex characters throw NumberFormatException.
            val gl = it.bssid.substring(IntRange(0, 1)).toLong(16).and(bit.toLong()).ushr(1)
            gl == 0.toLong()
        } else {
            false
        }
    }
}

// convert the value below cut off to 0, else decrease cut off.
fun tweakRssi(rssi: Int): Int {
    return if (rssi > CUT_OFF_RSSI) {
        // Shifts readings to be non-negative, e.g. -60 becomes 35.
        rssi - CUT_OFF_RSSI
    } else {
        0
    }
}
