/*
 * Interface for a callable that takes one contravariant argument and returns R.
 */
package function

public interface Function1<in P1, out R> : Function<R> {

    public operator fun invoke(p1: P1): R

}
