/*
 * Compares using each value's own compareTo; reversing yields ReverseOrder.
 */
package yh

internal object NaturalOrder : Comparator<Comparable<Any>> {
	override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int = a.compareTo(b)
	override fun reversed(): Comparator<Comparable<Any>> = ReverseOrder
}
