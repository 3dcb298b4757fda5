/*
 * Turns one value into another, reporting failure through ForceUpdateException.
 */
package forceupdate.fetch;

import jp.co.weltalin.android.forceupdate.exception.ForceUpdateException;

public interface Converter<I, O> {
    O convert(final I source) throws ForceUpdateException;
}
