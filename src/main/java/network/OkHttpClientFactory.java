package network;

import okhttp3.OkHttpClient;

/**
 * Gives builders that derive from one shared OkHttpClient, so the clients built from them share
 * its connection pool and dispatcher.
 */
public final class OkHttpClientFactory {
    private static final OkHttpClient SHARED = new OkHttpClient();

    private OkHttpClientFactory() {
    }

    public static OkHttpClient.Builder newBuilder() {
        return SHARED.newBuilder();
    }
}
