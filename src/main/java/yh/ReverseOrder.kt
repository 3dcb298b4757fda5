/*
 * Swaps the operands of compareTo; reversing yields NaturalOrder back.
 */
package yh

internal object ReverseOrder : Comparator<Comparable<Any>> {
	override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int = b.compareTo(a)
	override fun reversed(): Comparator<Comparable<Any>> = NaturalOrder
}
