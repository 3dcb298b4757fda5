/*
 * Builds androidx Pools.Pool instances whose acquire never returns null. ResettingPool wraps a
 * synchronized delegate, creates a new object through a Factory when the delegate is empty, and
 * runs a Resetter on each release. Poolable objects get their StateVerifier flagged through
 * setRecycled, false on acquire and true on release. simplePool pairs this with a no-op resetter,
 * and listPool hands out ArrayLists that are cleared on release.
 */
package app.pool;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import androidx.core.util.Pools;

public final class FactoryPools {

  /**
   * One shared instance serves every element type; reset ignores its argument, so no method of T
   * is ever called.
   */
  private static final Resetter<Object> noopResetter = new Resetter<Object>() {
    @Override public void reset(Object object) {
      // Do nothing.
    }
  };

  private static <T extends Poolable> Pools.Pool<T> wrapPool(
      Pools.Pool<T> pool,
      Factory<T> factory) {
    return newResettingPool(pool, factory, FactoryPools.<T>getNoopResetter());
  }

  private static <T> Pools.Pool<T> newResettingPool(
      Pools.Pool<T> pool,
      Factory<T> factory,
      Resetter<T> resetter) {
    return new ResettingPool<T>(pool, factory, resetter);
  }

  /**
   * Casts the single shared no-op instance to any T, which works because reset never touches its
   * argument.
   */
  @SuppressWarnings("unchecked")
  private static <T> Resetter<T> getNoopResetter() {
    return (Resetter<T>) noopResetter;
  }
  /**
   * Released objects are not cleared, only flagged as recycled. size caps how many released
   * objects the synchronized pool keeps.
   */
  public static <T extends Poolable> Pools.Pool<T> simplePool(int size, Factory<T> factory) {
    return wrapPool(new Pools.SynchronizedPool<T>(size), factory);
  }

  /**
   * A list pool that keeps up to 20 released lists.
   */
  public static <T> Pools.Pool<List<T>> defaultListPool() {
    return listPool(20);
  }

  /**
   * Each list is cleared on release, so a later acquire() hands out an empty list.
   */
  public static <T> Pools.Pool<List<T>> listPool(int initialSize) {
    return newResettingPool(
        new Pools.SynchronizedPool<List<T>>(initialSize),
        new Factory<List<T>>() {
          @Override
          public List<T> create() {
            return new ArrayList<T>();
          }
        },
        new Resetter<List<T>>() {
          @Override
          public void reset(List<T> object) {
            object.clear();
          }
        });
  }
  /**
   * Implemented by objects that carry a StateVerifier, which the pool flags on every acquire and
   * release.
   */
  public interface Poolable {
    StateVerifier getPoolState();
  }

  private static final class ResettingPool<T> implements Pools.Pool<T> {
    private final Factory<T> factory;
    private final Resetter<T> resetter;
    private final Pools.Pool<T> delegate;

    ResettingPool(Pools.Pool<T> delegate, Factory<T> factory, Resetter<T> resetter) {
      this.delegate = delegate;
      this.factory = factory;
      this.resetter = resetter;
    }

    /**
     * An empty delegate returns null, so a new object comes from the factory, with a verbose log
     * line only when the FactoryPools tag is loggable. A Poolable is marked not recycled whether
     * it was reused or newly built.
     */
    @Override
    public T acquire() {
      T result = delegate.acquire();
      if (result == null) {
        result = factory.create();
        if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
          Log.v("FactoryPools", "Created new " + result.getClass());
        }
      }
      if (result instanceof Poolable) {
        ((Poolable) result).getPoolState().setRecycled(false /*isReleased*/);
      }
      return result;
    }

    /**
     * The object is flagged and reset before it is handed to the delegate. That runs even when a
     * full SynchronizedPool then refuses the object, in which case this returns false and the
     * object is not kept.
     */
    @Override
    public boolean release(T instance) {
      if (instance instanceof Poolable) {
        ((Poolable) instance).getPoolState().setRecycled(true /*isReleased*/);
      }
      resetter.reset(instance);
      return delegate.release(instance);
    }
  }

  public interface Factory<T> {

    T create();
  }

  public interface Resetter<T> {

    void reset(T object);
  }
}
