package app.reflect

import java.lang.reflect.GenericArrayType
import java.lang.reflect.Type

/**
 * An implementation of [GenericArrayType].

 */

internal class GenericArrayTypeImpl(
    private val elementType: Type
) : Type, GenericArrayType {
    /**
     * Hashes only the component type, consistent with equals, which accepts any GenericArrayType
     * with an equal component.
     */
    override fun hashCode() = getGenericComponentType().hashCode()

    /**
     * Compares the specified object to this type and returns {@code true} if
     * they are equal.
     */
    override fun equals(other: Any?) = (other is GenericArrayType &&
            getGenericComponentType() == (other as GenericArrayType).genericComponentType)

    override fun getGenericComponentType(): Type = elementType
    /**
     * Name is the element name followed by [].
     */
    override fun getTypeName(): String = "${TypeNames.typeToString(elementType)}[]"
    override fun toString(): String = getTypeName()
}
