/*
 * Property descriptor with const and lateinit flags and a getter that is both an accessor and a
 * function.
 */
package app.reflect

import kotlin.reflect.KCallable

interface KProperty<out V> : KCallable<V> {

  interface Getter<out V> : KProperty.Accessor<V>, KFunction<V> {

  }

  interface Accessor<out V> {
    abstract val property: KProperty<V>
  }

  abstract val isConst: Boolean
  abstract val isLateinit: Boolean
  abstract val getter: KProperty.Getter<V>
}
