/*
 * Counter that starts at defaultPosition, resets to it on clear, and counts up by one.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.util

class LogPosition @JvmOverloads constructor(private val defaultPosition: Int = 0) {
    fun clear() {
        _value = defaultPosition
    }

    /**
     * Pre-increments, so the first call after clear returns defaultPosition + 1.
     */
    fun countUp(): Int {
        ++_value
        return _value
    }

    val value
        get() = _value

    private var _value: Int = defaultPosition
}
