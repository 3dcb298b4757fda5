/*
 * No-receiver property, read through get() or called as a zero-argument function.
 */
package app.reflect

import function.Function0

interface KProperty0<out V> : KProperty<V>, Function0<V> {
  fun get(): V
  interface Getter<out V> : KProperty.Getter<V>, Function0<V> {

  }

  abstract override val getter: Getter<V>
  abstract val delegate: Any?
}
