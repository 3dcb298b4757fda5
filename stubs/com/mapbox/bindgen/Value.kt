// Stand-in for the Mapbox Maps SDK (plain, draws nothing): a boxed option or property value.
package com.mapbox.bindgen

open class Value(val contents: Any?) {

    override fun equals(other: Any?) = other is Value && other.contents == contents

    override fun hashCode() = contents?.hashCode() ?: 0

    override fun toString() = contents.toString()

    companion object {
        @JvmStatic
        fun nullValue() = Value(null)
    }
}
