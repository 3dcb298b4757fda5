/*
 * Produces a value on demand, reporting failure through ForceUpdateException; FetchConverter uses
 * it as its source.
 */
package forceupdate.fetch;

import jp.co.weltalin.android.forceupdate.exception.ForceUpdateException;

public interface Supplier2<T> {
    T get() throws ForceUpdateException;
}
