/*
 * Type parameter with a name, upper bounds and declared variance.
 */
package app.reflect

import kotlin.reflect.KClassifier
import kotlin.reflect.KVariance

interface KTypeParameter : KClassifier {
  val name: String
  val upperBounds: List<KType>
  val variance: KVariance
}
