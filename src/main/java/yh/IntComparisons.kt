package yh

/**
 * Compares two nullable [Comparable] values.
 */
public fun <T : Comparable<*>> compareValues(a: T?, b: T?): Int {
	// A null value sorts before any non-null value.
	return kotlin.comparisons.compareValues(a, b)
}

/**
 * Returns a comparator that compares [Comparable] objects in natural order.
 */
public fun <T : Comparable<T>> naturalOrder(): Comparator<T> {
	return kotlin.comparisons.naturalOrder()
}

/**
 * Returns a comparator that compares [Comparable] objects in reversed natural order.
 */
public fun <T : Comparable<T>> reverseOrder(): Comparator<T> {
	// Delegates to the standard library, which returns its own reversed comparator.
	return kotlin.comparisons.reverseOrder()
}
