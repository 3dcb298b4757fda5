package api;

import com.google.gson.Gson;

import java.io.IOException;

import app.model2.Response;
import io.reactivex.Single;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Client of the favourite-map API: one page of the user's kept places, answered as the JSON of
 * {@link Response} (result info, revision and items).
 */
public class ApiClient {
    /** Items per page; the sync asks for the next page at offset + count. */
    static final int PAGE_SIZE = 50;

    private final OkHttpClient client;
    private final Gson gson = new Gson();

    ApiClient(OkHttpClient client) {
        this.client = client;
    }

    /**
     * GET {baseUrl}/items?sid=..&src=..&start=..&results=50. The request runs when the Single is
     * subscribed to; an HTTP error status or an unreadable body fails it.
     */
    public Single<Response> fetchFavorites(String baseUrl, String sessionId, String userId, Integer offset) {
        return Single.fromCallable(() -> {
            HttpUrl url = HttpUrl.get(baseUrl).newBuilder()
                .addPathSegment("items")
                .addQueryParameter("sid", sessionId)
                .addQueryParameter("src", userId)
                .addQueryParameter("start", String.valueOf(offset))
                .addQueryParameter("results", String.valueOf(PAGE_SIZE))
                .build();
            Request request = new Request.Builder().url(url).get().build();
            try (okhttp3.Response response = client.newCall(request).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    throw new IOException("favorites request failed: " + response.code() + " " + url);
                }
                Response body = gson.fromJson(response.body().string(), Response.class);
                if (body == null) {
                    throw new IOException("favorites response is empty: " + url);
                }
                return body;
            }
        });
    }
}
