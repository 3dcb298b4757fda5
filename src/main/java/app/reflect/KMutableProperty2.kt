/*
 * Two-receiver mutable property whose setter takes both receivers and the value.
 */
package app.reflect

import function.Function3

interface KMutableProperty2<D, E, V> : KProperty2<D, E, V>, KMutableProperty<V> {
  interface Setter<D, E, V> : KMutableProperty.Setter<V>, Function3<D, E, V, Unit>
}
