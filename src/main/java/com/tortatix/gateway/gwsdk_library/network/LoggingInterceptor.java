/*
 * An OkHttp interceptor that writes a request line to the listener, and in BODY level also the
 * request body, before passing the request down the chain. It then writes the response line with
 * the elapsed time and, in BODY level, a capped copy of the response body. Level can be changed at
 * any time through setLevel and is read on each call.
 */
package com.tortatix.gateway.gwsdk_library.network;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

/**
 * Logs each gateway request and tells the listener its status code (-1 when no response came)
 * and how long it took.
 */
public class LoggingInterceptor implements Interceptor {

    public enum Level {
        BASIC,
        BODY
    }

    public interface LogListener {
        void onResponse(int code, String url, long usedMs);

        void log(String message);
    }

    private final LogListener listener;
    private Level level = Level.BASIC;

    public LoggingInterceptor(LogListener listener) {
        this.listener = listener;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String url = request.url().toString();
        listener.log("--> " + request.method() + " " + url);
        // BODY level writes the request body into a local Buffer and logs it as UTF-8; requests
        // without a body log only the method and URL line.
        if (level == Level.BODY && request.body() != null) {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            listener.log(buffer.readUtf8());
        }
        // The clock starts after the request logging, so usedMs covers only proceed, meaning the
        // network and any later interceptors.
        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            listener.log("<-- HTTP FAILED: " + e);
            listener.onResponse(-1, url, TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start));
            // After the listener has seen -1, the exception is rethrown, so the caller of the
            // chain still gets the failure.
            throw e;
        }
        long usedMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        listener.log("<-- " + response.code() + " " + url + " (" + usedMs + "ms)");
        if (level == Level.BODY && response.body() != null) {
            // peekBody copies at most 1,048,576 bytes and does not consume the body, so the
            // response returned below can still be read in full.
            listener.log(response.peekBody(1024 * 1024).string());
        }
        listener.onResponse(response.code(), url, usedMs);
        return response;
    }
}
