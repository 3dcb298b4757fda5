/*
 * Collects RxJava Disposables and disposes them together. A volatile disposed flag is read first
 * without locking and read again inside synchronized(this), so an add racing with dispose either
 * joins the list or disposes its argument at once. After dispose the list is dropped and the
 * container cannot be reused.
 */
package app.rx.disposables;

import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.util.ExceptionHelper;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class CompositeDisposable implements Disposable, DisposableContainer {
  /**
   * Created on the first add and set to null on dispose; every read or write happens under the
   * instance lock.
   */
  List<Disposable> disposables;
  volatile boolean disposed;

  @Override
  public boolean add(Disposable disposable) {
    ObjectHelper.requireNonNull(disposable, "d is null");
    // The unlocked check skips locking once disposed; the locked re-check catches a dispose that
    // ran in between.
    if (!this.disposed) {
      synchronized (this) {
        if (!this.disposed) {
          List<Disposable> disposables = this.disposables;
          if (disposables == null) {
            disposables = new LinkedList<>();
            this.disposables = disposables;
          }
          disposables.add(disposable);
          return true;
        }
      }
    }
    // Already disposed: the added item is disposed right away.
    disposable.dispose();
    return false;
  }

  @Override
  public boolean remove(Disposable disposable) {
    ObjectHelper.requireNonNull(disposable, "Disposable item is null");
    if (this.disposed) {
      return false;
    }
    synchronized (this) {
      if (this.disposed) {
        return false;
      }
      List<Disposable> disposables = this.disposables;
      // An item that is not held, or a container that is still empty, gives false and the item is
      // left undisposed.
      if (disposables == null || !disposables.remove(disposable)) {
        return false;
      }
      return true;
    }
  }

  @Override
  public boolean delete(Disposable disposable) {
    // Only an item that was actually removed is disposed, so deleting an unknown item has no
    // effect.
    if (!remove(disposable)) {
      return false;
    }
    disposable.dispose();
    return true;
  }

  @Override
  public boolean isDisposed() {
    return disposed;
  }

  @Override
  public void dispose() {
    if (!this.disposed) {
      List<Disposable> disposables;
      synchronized (this) {
        if (!this.disposed) {
          this.disposed = true;
          // The list is detached inside the lock but disposed outside it, so each item's dispose
          // code runs without this lock held.
          disposables = this.disposables;
          this.disposables = null;
        } else {
          return;
        }
      }
      disposeAll(disposables);
    }
  }

  // Disposes every item, then rethrows the collected failures.
  void disposeAll(List<Disposable> disposables) {
    if (disposables != null) {
      List<Throwable> errors = null;
      for (Disposable disp : disposables) {
        try {
          disp.dispose();
        } catch (Throwable ex) {
          // Fatal errors are rethrown at once and end the loop; other failures are collected so
          // the remaining items still get disposed.
          Exceptions.throwIfFatal(ex);
          if (errors == null) {
            errors = new ArrayList<>();
          }
          errors.add(ex);
        }
      }
      if (errors != null) {
        // A single failure is rethrown through ExceptionHelper.wrapOrThrow; two or more become one
        // CompositeException.
        if (errors.size() == 1) {
          throw ExceptionHelper.wrapOrThrow(errors.get(0));
        }
        throw new CompositeException(errors);
      }
    }
  }
}
