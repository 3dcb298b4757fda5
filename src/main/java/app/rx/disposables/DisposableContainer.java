/*
 * Contract for holding Disposables: add them, remove them, or remove and dispose them.
 */
package app.rx.disposables;

import io.reactivex.disposables.Disposable;

public interface DisposableContainer {
  boolean add(Disposable d);

  boolean delete(Disposable d);

  boolean remove(Disposable d);
}
