package api;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Builds the favourite-map API client with its HTTP client (10 s timeouts).
 */
public class ApiClientBuilder {
    private long timeoutSeconds = 10;

    public ApiClientBuilder timeout(long seconds) {
        this.timeoutSeconds = seconds;
        return this;
    }

    public ApiClient build() {
        OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
            .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
            .build();
        return new ApiClient(client);
    }
}
