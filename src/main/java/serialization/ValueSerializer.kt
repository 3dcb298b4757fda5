package serialization

import kotlin.reflect.KClass

/**
 * Turns the scalar values of the secured preferences into text before they are encrypted, and back.
 */
interface ValueSerializer {
    /** The text of a value, or null for a value of a type it doesn't handle. */
    fun serialize(value: Any): String?

    /** The value of the given type that the text holds, or null when it holds none. */
    fun deserialize(type: KClass<*>, text: String): Any?

    /** A cached value as the given type, or null when it can't be one. */
    fun convert(type: KClass<*>, value: Any): Any?
}
