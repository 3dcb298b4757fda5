/*
 * Class descriptor exposing abstract and inner flags, the object instance, constructors as
 * KFunction, names, KType supertypes and type parameters, on top of Kotlin's reflection marker
 * interfaces.
 */
package app.reflect

import kotlin.reflect.KAnnotatedElement
import kotlin.reflect.KClassifier
import kotlin.reflect.KDeclarationContainer

interface KClass<T : Any> : KDeclarationContainer, KAnnotatedElement, KClassifier {
  abstract val isAbstract: Boolean
  abstract val constructors: Collection<KFunction<T>>
  abstract val isInner: Boolean
  abstract val objectInstance: T?
  abstract val qualifiedName: String?
  abstract val simpleName: String?
  abstract val supertypes: List<KType>
  abstract val typeParameters: List<KTypeParameter>

}
