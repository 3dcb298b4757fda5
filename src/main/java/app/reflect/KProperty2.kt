/*
 * Two-receiver property whose getter is a two-argument function.
 */
package app.reflect

import function.Function2

interface KProperty2<D, E, out V> : KProperty<V>, Function2<D, E, V> {
  interface Getter<D, E, out V> : KProperty.Getter<V>, Function2<D, E, V>
}
