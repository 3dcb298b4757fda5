// Stand-in for the Mapbox Maps SDK (plain, draws nothing): a result that holds either a value or an error.
package com.mapbox.bindgen

class Expected<E, V> private constructor(val error: E?, val value: V?, val isValue: Boolean) {

    val isError: Boolean get() = !isValue

    override fun toString() = if (isValue) "Expected(value=$value)" else "Expected(error=$error)"

    companion object {
        @JvmStatic
        fun <E, V> success(value: V): Expected<E, V> = Expected(null, value, true)

        @JvmStatic
        fun <E, V> failure(error: E): Expected<E, V> = Expected(error, null, false)
    }
}
