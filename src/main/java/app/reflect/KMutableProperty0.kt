/*
 * No-receiver mutable property whose setter takes only the new value.
 */
package app.reflect

import function.Function1

interface KMutableProperty0<V> : KProperty0<V>, KMutableProperty<V> {
  interface Setter<V> : KMutableProperty.Setter<V>, Function1<V, Unit> {

  }

}
