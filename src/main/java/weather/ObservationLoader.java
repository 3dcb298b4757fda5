/*
 * Fetches observation JSON from one URL with OkHttp and passes each parsed Observation, or the
 * failure, to every registered listener. Refresh calls made while a fetch runs are merged into one
 * follow-up fetch. inFlight marks a running request, loading marks that another one is wanted, and
 * both flags change under this object's monitor. Listener callbacks run on OkHttp's background
 * thread, not on the caller's thread.
 */
package weather;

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

/**
 *  観測情報とタイムスタンプ群のJSON情報をサーバーから非同期で取得できるように構成されたLoaderクラス
 *  addListenerでリスナーを追加して、removeListenerで削除できます。
 *  登録されたすべてのリスナーにfetchしたデータをnotifyします。
 */
public class ObservationLoader {

    public interface ObservationListener {
        void onSuccess(Observation observation);
        void onFailure(Throwable throwable);
    }

    private boolean loading = false;
    private boolean inFlight = false;
    /**
     * Copy-on-write, so adding or removing a listener during a notification does not disturb the
     * loop already in progress.
     */
    private final List<ObservationListener> listeners = new CopyOnWriteArrayList<>();
    private String baseUrl;

    public ObservationLoader(final String baseUrl) {
        this.baseUrl = baseUrl;
    }

    private void notifyFailure(final Throwable throwable) {
        for (final ObservationListener listener : listeners) {
            listener.onFailure(throwable);
        }
        // Cleared only after every listener returns. A refresh called from inside a listener is
        // therefore queued, and runQueuedFetch starts it here.
        setInFlight(false);
        runQueuedFetch();
    }

    private void notifySuccess(final Observation observation) {
        for (final ObservationListener listener : listeners) {
            listener.onSuccess(observation);
        }
        setInFlight(false);
        runQueuedFetch();
    }

    private void fetch() {
        final Request httpRequest = new Request.Builder()
                .url(baseUrl)
                .get()
                .build();
        final OkHttpClient httpClient = new OkHttpClient();
        httpClient.newCall(httpRequest).enqueue(
                new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                notifyFailure(e);
            }

            @Override
            public void onResponse(final Call call, final Response res) throws IOException {
                // Any status other than 200, including other 2xx codes, counts as a failure. The
                // response is closed because its body is never read.
                if (res.code() != HttpURLConnection.HTTP_OK) {
                    res.close();
                    notifyFailure(new RuntimeException(res.toString()));
                    return;
                }
                final String body;
                try {
                    body = res.body().string();
                } catch (final IOException e) {
                    notifyFailure(e);
                    return;
                }
                try {
                    // A malformed JSON body, or an observation missing from its time list, reaches
                    // listeners as a failure.
                    notifySuccess(new Observation(new JSONObject(body)));
                } catch (final JSONException e) {
                    notifyFailure(e);
                } catch (final ParseException e) {
                    notifyFailure(e);
                }
            }
        });
    }

    private void runQueuedFetch() {
        synchronized (this) {
            // Nothing was requested during the last fetch, so the loader goes idle with inFlight
            // already false.
            if (!loading) {
                return;
            }
            loading = false;
            // The next fetch is claimed inside the lock, so a refresh on another thread queues
            // behind it instead of starting a second request.
            inFlight = true;
        }
        fetch();
    }

    private void setInFlight(final boolean inFlight) {
        synchronized (this) {
            this.inFlight = inFlight;
        }
    }

    /**
     * 観測層のリスナーを追加します。
     * 新規にListnerの追加があった場合にはtrue
     *
     * @param listener ObservationListener
     * @return newListener boolean
     */
    public boolean addListener(final ObservationListener listener) {
        // A duplicate is refused and returns false, so each listener gets one call per result.
        if (this.listeners.contains(listener)) {
            return false;
        }
        return this.listeners.add(listener);
    }

    /**
     * 観測層のリスナーを削除します。
     * 対象のListnerが存在しなかった場合にはfalse
     *
     * @param listener ObservationListener
     * @return removed boolean
     */
    public boolean removeListener(final ObservationListener listener) {
        return this.listeners.remove(listener);
    }

    /**
     * データを取得します。
     * 取得中に呼ばれた場合は、現在の取得が終わった後にもう一度取得します。
     */
    public void refresh() {
        if (baseUrl == null) {
            return;
        }
        synchronized (this) {
            // Example: three refresh calls during one fetch only set loading, so exactly one more
            // fetch runs after the current one finishes.
            if (inFlight) {
                loading = true;
                return;
            }
            loading = false;
            inFlight = true;
        }
        fetch();
    }
}
