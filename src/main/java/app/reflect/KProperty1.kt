/*
 * One-receiver property: get(receiver) reads it, and both it and its getter are one-argument
 * functions.
 */
package app.reflect

import function.Function1

interface KProperty1<T, out V> : KProperty<V>, Function1<T, V> {

  operator fun get(receiver: T): V
  interface Getter<T, out V> : KProperty.Getter<V>, Function1<T, V> {

  }

  abstract override val getter: KProperty1.Getter<T, V>
}
