/*
 * Downloads JSON from a fixed URL with OkHttp, parses it into an ObservationSeries and reports the
 * result to every registered FetchCallback. fetch starts a request only when none is in flight.
 * Calls made meanwhile just set the pending flag, so after the current request reports its result,
 * exactly one follow-up request runs, however many fetches arrived. The started and pending flags
 * change only under the instance lock.
 */
package app.radar;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.text.ParseException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ObservationFetcher {
    private String url;
    private boolean started = false;
    private boolean pending = false;
    /**
     * Copy-on-write, so a callback can add or remove listeners while a notification loop is
     * iterating.
     */
    private final List<FetchCallback> listeners = new CopyOnWriteArrayList<>();

    public interface FetchCallback {
        void onLoaded(ObservationSeries series);
        void onError(Throwable error);
    }

    public ObservationFetcher(String url) {
        this.url = url;
    }

    /**
     * Listeners are notified before finishRequest, so any queued follow-up request starts only
     * after this result has been delivered.
     */
    private void notifyFailure(Throwable error) {
        for (FetchCallback callback : listeners) {
            callback.onError(error);
        }
        finishRequest();
    }

    private void notifySuccess(ObservationSeries series) {
        for (FetchCallback callback : listeners) {
            callback.onLoaded(series);
        }
        finishRequest();
    }

    private void requestData() {
        Request request = new Request.Builder()
            .url(url)
            .get()
            .build();
        // enqueue runs the request asynchronously, so these callbacks and all listener
        // notifications happen on an OkHttp background thread, not on the caller's thread.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException ex) {
                ObservationFetcher.this.notifyFailure(ex);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any status other than 200 is reported as a RuntimeException carrying the
                // response description, and the body is not read.
                if (response.code() != HttpURLConnection.HTTP_OK) {
                    response.close();
                    ObservationFetcher.this.notifyFailure(new RuntimeException(response.toString()));
                    return;
                }
                try {
                    String body = response.body() != null ? response.body().string() : null;
                    if (body != null) {
                        ObservationFetcher.this.notifySuccess(new ObservationSeries(new JSONObject(body)));
                    }
                } catch (JSONException | NullPointerException | ParseException | IOException e) {
                    // JSON errors, missing fields and unreadable bodies reach listeners through
                    // onError, just like network failures.
                    ObservationFetcher.this.notifyFailure(e);
                }
            }
        });
    }

    /**
     * If nothing was queued, this clears started. Otherwise it consumes the pending flag and
     * starts the queued request outside the lock, leaving started true.
     */
    private void finishRequest() {
        synchronized(this) {
            if (!pending) {
                started = false;
                return;
            }
            pending = false;
        }
        requestData();
    }

    /**
     * A duplicate is rejected and returns false, so each callback is notified at most once per
     * result.
     */
    public boolean addListener(FetchCallback callback) {
        if (!listeners.contains(callback)) {
            return listeners.add(callback);
        }
        return false;
    } 

    public boolean removeListener(FetchCallback callback) {
        return listeners.remove(callback);
    } 

    public void fetch() {
        // With no URL, fetch returns at once and no callback is ever called.
        if (url == null) {
            return;
        }
        synchronized(this) {
            if (started) {
                pending = true;
                return;
            }
            started = true;
        }
        requestData();
    }

}
