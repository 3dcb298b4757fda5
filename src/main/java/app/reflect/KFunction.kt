/*
 * Describes a function with external, infix, inline, operator and suspend flags; it is also a
 * Function<R>.
 */
package app.reflect

import kotlin.reflect.KCallable

interface KFunction<out R> : KCallable<R>, Function<R> {
  abstract val isExternal: Boolean
  abstract val isInfix: Boolean
  abstract val isInline: Boolean
  abstract val isOperator: Boolean
  abstract override val isSuspend: Boolean
}
