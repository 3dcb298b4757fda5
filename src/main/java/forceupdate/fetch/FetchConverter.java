/*
 * Chains a Supplier2 and a Converter: fetch pulls the raw value, logs it, converts it and logs the
 * result, so every failure on the way out leaves as a ForceUpdateException.
 */
package forceupdate.fetch;

import jp.co.weltalin.android.forceupdate.exception.ForceUpdateException;

import logging.LogManager;
import logging.Logger2;

public class FetchConverter<S, R> {

    private final Supplier2<S> supplier;
    private final Converter<S, R> converter;

    public FetchConverter(final Supplier2<S> supplier, final Converter<S, R> converter) {
        this.supplier = supplier;
        this.converter = converter;
    }

    public R fetch() throws ForceUpdateException {
        Logger2 logger = LogManager.getLogger();
        try {
            // request
            final S data = supplier.get();
            logger.logInfo("\u30c7\u30fc\u30bf\u306e\u53d6\u5f97\u306b\u6210\u529f:" + data.toString());

            // convert
            final R result = converter.convert(data);
            logger.logInfo("\u30aa\u30d6\u30b8\u30a7\u30af\u30c8\u3078\u306e\u5909\u63db\u306b\u6210\u529f:" + result.toString());

            return result;
        } catch (Exception e) {
            // ForceUpdateException passes through unchanged; anything else, such as the
            // NullPointerException from calling toString on a null supplied or converted value, is
            // wrapped by ForceUpdateException.unknown.
            if (e instanceof ForceUpdateException) {
                throw e;
            } else {
                throw ForceUpdateException.unknown(e);
            }
        }
    }
}
