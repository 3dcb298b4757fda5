package subject;

import reactive.ObservableBase;
import reactive.Observer2;

/**
 * Both a source and a consumer: it can be subscribed to and fed items directly.
 */
public abstract class SubjectBase<T> extends ObservableBase<T> implements Observer2<T> {
}
