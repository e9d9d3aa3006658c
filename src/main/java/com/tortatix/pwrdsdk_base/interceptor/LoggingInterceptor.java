/*
 * Logs each HTTP call that passes through OkHttp. Before the call it logs the URL, the POST body
 * split into fields, and the request headers both raw and URL-decoded. It then throws
 * NetworkDisconnectedException instead of proceeding when NetworkUtil reports no network. After
 * chain.proceed it logs the status code, the elapsed time and the response headers, then buffers
 * the whole response body and logs it as UTF-8, inflating a copy when the body is gzip-encoded.
 * The response is returned with its body bytes still available to the caller.
 */
package com.tortatix.pwrdsdk_base.interceptor;

import com.tortatix.pwrdsdk_base.App;
import com.tortatix.pwrdsdk_base.util.CodecUtil;
import com.tortatix.pwrdsdk_base.util.LogUtil;
import com.tortatix.pwrdsdk_base.util.NetworkUtil;
import com.tortatix.pwrdsdk_base.net.exception.NetworkDisconnectedException;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.http.HttpHeaders;

import okio.Buffer;
import okio.BufferedSource;
import okio.GzipSource;

public class LoggingInterceptor implements Interceptor {
    /**
     * Default charset used when a request content type names none, and always used to decode the
     * logged response body.
     */
    private static final Charset UTF8_CHARSET = Charset.forName("UTF-8");

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The start time is taken before logging and the connectivity check, so the reported time
        // includes them as well as the network round trip.
        long t1 = System.nanoTime();
        //请求数据
        Request request = chain.request();
        String paramsStr = "GET";
        // Only a non-null POST body is rendered; every other method logs the literal GET in its
        // place.
        if ("POST".equals(request.method()) && request.body() != null) {
            Buffer buffer = new Buffer();
            RequestBody body = request.body();
            request.body().writeTo(buffer);
            Charset charset = Charset.forName("UTF-8");
            MediaType contentType = body.contentType();
            if (contentType != null) {
                // charset(UTF8_CHARSET) gives the content type's charset parameter, or UTF-8 when
                // it has none.
                charset = contentType.charset(UTF8_CHARSET);
            }
            if (charset != null) {
                paramsStr = buffer.readString(charset);
            }
        } else {
            paramsStr = "GET";
        }
        // Replacing & puts each form field on its own line, e.g. a=1&b=2 becomes two paramsStr
        // lines.
        LogUtil.info("------request log------"
                        + "\nurl->  " + request.url().toString()
                        + "\nparamsStr->  " + paramsStr.replace("&", "\nparamsStr->  ")
                        + "\n\nrequest headers->  \n" + request.headers().toString()
                        + "\n\nrequest headers decode->  \n" + CodecUtil.urlDecode(request.headers().toString())
        );


        // This check runs after the request log, so a request made offline is still logged but
        // never sent.
        if (!NetworkUtil.isNetworkAvailable(App.getContext())) {
            throw new NetworkDisconnectedException("network is disabled");
        }

        //获得返回数据
        Response response = chain.proceed(request);

        // Elapsed nanoseconds divided by 1e6 give milliseconds, e.g. 12,345,678 ns prints as
        // 12.3ms, using the default locale's decimal sign.
        long t2 = System.nanoTime();
        // Responses to methods other than GET or POST, or with no body, are returned without a
        // response log.
        if (("get".equalsIgnoreCase(request.method()) || "post".equalsIgnoreCase(request.method())) && response.body() != null) {
            LogUtil.info(
                    "------response log------"
                            + "\nurl->  " + request.url().toString()
                            + "\nnetwork code->  " + response.code()
                            + "\ntime->  " + String.format(Locale.getDefault(), "%.1fms", (t2 - t1) / 1e6d)
                            + "\n\nrequest headers->  \n" + response.headers().toString()
                            + "\n\nrequest headers decode->  \n" + CodecUtil.urlDecode(response.headers().toString())
            );

            //仅适用于GET POST
            BufferedSource source = response.body().source();
            // Requesting Long.MAX_VALUE loads the whole body into the source's buffer without
            // consuming it, so the caller can still read the full body afterwards.
            source.request(Long.MAX_VALUE); // Buffer the entire body.
            Buffer buffer = source.buffer();

            if ("gzip".equalsIgnoreCase(response.header("Content-Encoding"))) {
                if (HttpHeaders.hasBody(response)) {
                    // Inflation reads from a clone, so the buffered compressed bytes stay in place
                    // for the caller; buffer then points at a decompressed copy used only for
                    // logging.
                    GzipSource gzippedResponseBody = new GzipSource(buffer.clone());
                    buffer = new Buffer();
                    try {
                        buffer.writeAll(gzippedResponseBody);
                    } finally {
                        gzippedResponseBody.close();
                    }

                }
            }
            // Cloned again so that reading the string does not drain the buffer.
            String bodyString = buffer.clone().readString(UTF8_CHARSET);
            // Bodies with status 200 are logged at debug level and all other statuses at info
            // level.
            if (response.code() == 200) {
                LogUtil.debug(bodyString);
            } else {
                LogUtil.info(bodyString);
            }
        }
        return response;
    }
}
