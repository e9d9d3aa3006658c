/*
 * Keeps one OkHttpClient with a logging interceptor for the whole process, so every request made
 * through newCall shares its connection pool and interceptor chain.
 */
package app.net.http;

import com.tortatix.pwrdsdk_base.interceptor.LoggingInterceptor;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class HttpClient {

    private OkHttpClient okHttpClient;

    public static HttpClient getInstance() {
        return HttpClientHolder.instance;
    }

    private void initClient() {
        okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new LoggingInterceptor())
                .build();
    }

    private HttpClient() {
        initClient();
    }

    public Call newCall(Request request) {
        return okHttpClient.newCall(request);
    }

    /**
     * The JVM initialises this holder class once, on the first getInstance call, which creates the
     * single instance lazily.
     */
    private static final class HttpClientHolder {
        private static HttpClient instance = new HttpClient();
    }
}
