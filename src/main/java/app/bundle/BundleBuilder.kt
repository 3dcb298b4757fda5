/*
 * Builds an Android Bundle from key/value pairs by choosing the typed put method that matches each
 * value's runtime class. The branches of the when are tried top to bottom, so a value that fits
 * several types takes the first match. For example, a Bundle is stored with putBundle before the
 * Parcelable branch is reached, and a String goes to putCharSequence before the Serializable
 * branch.
 */
package app.bundle

import android.os.Bundle
import android.os.IBinder
import android.os.Parcelable
import android.util.Size
import android.util.SizeF
import java.io.Serializable

object BundleBuilder {
    /**
     * Pairs are applied in order, so a repeated key keeps the last value. Any unsupported value
     * throws, and then no bundle is returned.
     */
    fun pairsToBundle(vararg pairs: Pair<String, Any?>): Bundle {
        val bundle = Bundle(pairs.size)
        for (pair in pairs) {
            val key = pair.first
            when (val value = pair.second) {
                null -> bundle.putString(key, null) // Any nullable type will suffice.

                // Scalars
                is Boolean -> bundle.putBoolean(key, value)
                is Byte -> bundle.putByte(key, value)
                is Char -> bundle.putChar(key, value)
                is Double -> bundle.putDouble(key, value)
                is Float -> bundle.putFloat(key, value)
                is Int -> bundle.putInt(key, value)
                is Long -> bundle.putLong(key, value)
                is Short -> bundle.putShort(key, value)
                // References
                is Bundle -> bundle.putBundle(key, value)
                is CharSequence -> bundle.putCharSequence(key, value)
                is Parcelable -> bundle.putParcelable(key, value)
                // Scalar arrays
                is BooleanArray -> bundle.putBooleanArray(key, value)
                is ByteArray -> bundle.putByteArray(key, value)
                is CharArray -> bundle.putCharArray(key, value)
                is DoubleArray -> bundle.putDoubleArray(key, value)
                is FloatArray -> bundle.putFloatArray(key, value)
                is IntArray -> bundle.putIntArray(key, value)
                is LongArray -> bundle.putLongArray(key, value)
                is ShortArray -> bundle.putShortArray(key, value)
                // Reference array
                is Array<*> -> {
                    // The array's runtime element class, not its static type, decides the branch.
                    // For example, arrayOf<Any>("a") has element class Object, matches none of the
                    // checks below and throws.
                    val unwrappedType = value.javaClass.componentType
                    // String is tested before CharSequence so that string arrays use
                    // putStringArray rather than the more general putCharSequenceArray.
                    if (Parcelable::class.java.isAssignableFrom(unwrappedType)) {
                        @Suppress("UNCHECKED_CAST")
                        bundle.putParcelableArray(key, value as Array<out Parcelable>)
                    } else if (String::class.java.isAssignableFrom(unwrappedType)) {
                        bundle.putStringArray(
                            key,
                            value as Array<out String>
                        )
                    } else if (CharSequence::class.java.isAssignableFrom(unwrappedType)) {
                        bundle.putCharSequenceArray(
                            key,
                            value as Array<out CharSequence>
                        )
                    } else if (Serializable::class.java.isAssignableFrom(unwrappedType)) {
                        // Arrays of other serializable elements, such as Array<Int> with element
                        // class Integer, are stored whole as one serializable value.
                        bundle.putSerializable(key, value as Serializable)
                    } else {
                        // Reached for element types such as Object or non-serializable classes;
                        // the message names the element class and the key.
                        throw IllegalArgumentException(
                            "Illegal value array type " + unwrappedType.canonicalName
                                    + " for key \"" + key + "\""
                        )
                    }
                }
                // Last resort. Also we must check this after Array<*> as all arrays are serializable.
                is Serializable -> bundle.putSerializable(key, value)
                // Simple holders
                is IBinder -> bundle.putBinder(key, value)
                is Size -> bundle.putSize(key, value)
                is SizeF -> bundle.putSizeF(key, value)
                else -> throw IllegalArgumentException(
                    "Illegal value type " + value.javaClass.canonicalName
                            + " for key \"" + key + "\""
                )
            }
        }
        return bundle
    }
}
