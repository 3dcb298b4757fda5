/*
 * Base type that is both an Observable and an Observer of the same item type.
 */
package subject;

import io.reactivex.Observable;
import io.reactivex.Observer;

public abstract class SubjectBase<T> extends Observable<T> implements Observer<T> {
}
