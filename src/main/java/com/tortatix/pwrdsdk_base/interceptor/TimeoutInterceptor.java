/*
 * Lets a single request override its connect and read timeouts by carrying them, in milliseconds,
 * in the connect_timeout and read_timeout headers. The headers are read, removed so they never
 * reach the server, and applied to a copy of the chain. A missing or empty header keeps the
 * chain's current timeout.
 */
package com.tortatix.pwrdsdk_base.interceptor;

import android.text.TextUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * description: 进行超时时间的设置
 */
public class TimeoutInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        int connectTimeoutMills = chain.connectTimeoutMillis();
        int readTimeoutMills = chain.readTimeoutMillis();

        //获取请求头里面的超时时间
        String connectNewTimeout = request.header("connect_timeout");
        String readNewTimeout = request.header("read_timeout");

        // A value such as "30000" gives 30 s; a non-numeric value makes parseInt throw
        // NumberFormatException out of intercept.
        int connectNewTimeoutInt = !TextUtils.isEmpty(connectNewTimeout) ? Integer.parseInt(connectNewTimeout) : connectTimeoutMills;
        int readNewTimeoutInt = !TextUtils.isEmpty(readNewTimeout) ? Integer.parseInt(readNewTimeout) : readTimeoutMills;

        Request.Builder builder = request.newBuilder();
        builder.removeHeader("connect_timeout");
        builder.removeHeader("read_timeout");
        request = builder.build();

        // The with... calls return a new chain, so the overrides apply to this call only.
        return chain
                .withConnectTimeout(connectNewTimeoutInt, TimeUnit.MILLISECONDS)
                .withReadTimeout(readNewTimeoutInt, TimeUnit.MILLISECONDS)
                .proceed(request);
    }
}
