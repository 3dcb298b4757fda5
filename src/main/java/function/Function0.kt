/*
 * Interface for a callable that takes no arguments and returns R.
 */
package function

public interface Function0<out R> : Function<R> {

    public operator fun invoke(): R

}
