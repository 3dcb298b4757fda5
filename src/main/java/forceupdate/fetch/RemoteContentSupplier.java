/*
 * Downloads text over HTTP with OkHttp and pairs it with the area type that AreaTypeResolver reads
 * from the same response. The static builders make a client with 10-second connect and read
 * timeouts that follows redirects, including between HTTP and HTTPS, and a request telling caches
 * neither to serve nor to store the answer. get runs the stored request synchronously and reports
 * every failure as a ForceUpdateException.
 */
package forceupdate.fetch;

import java.util.concurrent.TimeUnit;

import jp.co.weltalin.android.forceupdate.exception.ForceUpdateException;
import jp.co.weltalin.android.yrequiredcondition.areachecker.AreaType;

import app.area.AreaTypeResolver;

import android.util.Pair;

import logging.LogManager;
import logging.Logger2;

import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RemoteContentSupplier implements Supplier2<Pair<String, AreaType>> {
    //region Static Method

    public static OkHttpClient buildClient() {
        return new OkHttpClient.Builder()
            .connectTimeout(10000L, TimeUnit.MILLISECONDS)
            .readTimeout(10000L, TimeUnit.MILLISECONDS)
            .followRedirects(true)
            .followSslRedirects(true)
            .build();
    }

    public static Request buildRequest(String url) {
        return new Request.Builder()
            .url(url)
            .cacheControl(new CacheControl.Builder().noCache().noStore().build())
            .build();
    }

    //endregion

    //region Field

    private final OkHttpClient client;
    private final Request request;
    private AreaTypeResolver areaChecker;

    //endregion

    //region Constructors

    public RemoteContentSupplier(final OkHttpClient client, final Request request, final AreaTypeResolver areaChecker) {
        this.request = request;
        this.client = client;
        this.areaChecker = areaChecker;
    }

    //endregion


    @Override
    public Pair<String, AreaType> get() throws ForceUpdateException {
        Logger2 logger = LogManager.getLogger();

        try {
            final Request request = this.request;
            // execute blocks the calling thread until a response or a timeout; IO errors land in
            // the generic catch below.
            final Response response = this.client.newCall(request).execute();
            try {
                // Resolved before the success check so a failed response still reports its area
                // type.
                AreaType areaType = areaChecker.resolveFromResponse(response);

                if (!response.isSuccessful() || null == response.body()) {
                    final int code = response.code();
                    logger.logWarning("HTTP request failed or empty body, status code: " + code);

                    // A status outside 2xx or a missing body is wrapped with the area type; the
                    // ForceUpdateException catch below rethrows it as is rather than turning it
                    // into a status-0 failure.
                    throw ForceUpdateException.areaType(areaType, ForceUpdateException.networkFailed(code, null));
                } else {
                    final String data = response.body().string();
                    logger.logInfo("HTTP request success: " + request.url().url());
                    logger.logInfo(data);
                    response.body().close();

                    return new Pair<>(data, areaType);
                }
            } finally {
                // Runs on every path, including after the body was already read and closed.
                response.close();
            }
        } catch (ForceUpdateException e) {
            throw e;
        } catch (Exception e) {
            logger.logError("Network Request Failed", e);
            // Passed with status 0 because no HTTP status is available when the call itself
            // failed.
            throw ForceUpdateException.networkFailed(0, e);
        }
    }
}
