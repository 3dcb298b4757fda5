/*
 * One-receiver mutable property: set and the setter both take the receiver and the new value.
 */
package app.reflect

import function.Function2

interface KMutableProperty1<T, V> : KProperty1<T, V>, KMutableProperty<V> {

  operator fun set(receiver: T, value: V)
  interface Setter<T, V> : KMutableProperty.Setter<V>, Function2<T, V, Unit> {

  }

  abstract override val setter: KMutableProperty1.Setter<T, V>
}
