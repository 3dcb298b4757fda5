/*
 * Adds a setter that is both a property accessor and a Unit-returning function.
 */
package app.reflect

interface KMutableProperty<V> : KProperty<V> {
  interface Setter<V> : KProperty.Accessor<V>, KFunction<Unit> {

  }

  val setter: Setter<V>
}
