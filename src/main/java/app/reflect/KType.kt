/*
 * Type descriptor with a classifier, type argument projections and a flag for whether it is marked
 * nullable.
 */
package app.reflect

import kotlin.reflect.KAnnotatedElement
import kotlin.reflect.KClassifier
import kotlin.reflect.KTypeProjection

interface KType : KAnnotatedElement {
  abstract val arguments: List<KTypeProjection>
  abstract val classifier: KClassifier?
  abstract val isMarkedNullable: Boolean
}
