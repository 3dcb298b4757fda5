package serialization

import kotlin.reflect.KClass

/**
 * The value serializers of the secured preferences.
 */
object ValueSerializers {
    @JvmStatic
    fun create(): ValueSerializer = TextValueSerializer

    /**
     * Writes Boolean, Int, Long, Float and String values as their plain text.
     */
    private object TextValueSerializer : ValueSerializer {
        override fun serialize(value: Any): String? =
            when (value) {
                is Boolean, is Int, is Long, is Float, is String -> value.toString()
                else -> null
            }

        override fun deserialize(type: KClass<*>, text: String): Any? =
            when (type) {
                Boolean::class -> text.toBooleanStrictOrNull()
                Int::class -> text.toIntOrNull()
                Long::class -> text.toLongOrNull()
                Float::class -> text.toFloatOrNull()
                String::class -> text
                else -> null
            }

        override fun convert(type: KClass<*>, value: Any): Any? =
            when {
                type.javaObjectType.isInstance(value) -> value
                value is String -> deserialize(type, value)
                else -> null
            }
    }
}
