package app.reflect

import java.lang.reflect.Type

/**
 * Writes a type's name the way Java source spells it: an array class as its element name followed by one "[]"
 * per dimension, any other type by its own type name.
 */
internal object TypeNames {
    fun typeToString(type: Type): String =
        if (type is Class<*> && type.isArray) {
            val element = generateSequence(type as Class<*>) { it.componentType }.last()
            element.name + "[]".repeat(generateSequence(type as Class<*>) { it.componentType }.count() - 1)
        } else {
            type.typeName
        }
}
