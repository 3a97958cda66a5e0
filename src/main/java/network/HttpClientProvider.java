package network;

import okhttp3.OkHttpClient;

/**
 * Hands the API's OkHttp client to the other parts of the app that fetch over HTTP.
 */
public class HttpClientProvider {
    private static OkHttpClient client;

    /**
     * Keeps the API's client and gives it back, so it can wrap the client where it is built.
     */
    public static synchronized OkHttpClient share(OkHttpClient apiClient) {
        client = apiClient;
        return apiClient;
    }

    /**
     * The API's client once it is built; before that, a plain one that the API will not replace.
     */
    public static synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }
}
