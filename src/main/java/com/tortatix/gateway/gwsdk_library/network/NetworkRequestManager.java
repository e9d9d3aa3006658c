/*
 * Keeps one shared Retrofit instance and the OrderApi proxy built from it for order requests. A
 * static initializer builds an OkHttp client with a logging interceptor and 25-second connect and
 * read timeouts. It then builds Retrofit with an RxJava2 call adapter and Gson conversion, pointed
 * at the global base URL. getService creates the proxy lazily. switchRegion and setBaseUrl rebuild
 * Retrofit from the current instance, keeping its client and factories, and replace the proxy, so
 * a service fetched earlier still targets the old URL.
 */
package com.tortatix.gateway.gwsdk_library.network;

import com.tortatix.dfga.sdk.DfgaPlatform;
import com.tortatix.gateway.gwsdk_library.SdkConfig;
import com.tortatix.gateway.gwsdk_library.common.RegionType;
import com.tortatix.gateway.gwsdk_library.report.GwReporter;
import com.tortatix.gateway.gwsdk_library.util.Logger;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public class NetworkRequestManager {

    private volatile static OrderApi service;
    private static Retrofit retrofit;

    static {

        LoggingInterceptor httpLoggingInterceptor = new LoggingInterceptor(new LoggingInterceptor.LogListener() {
            @Override
            public void onResponse(int code, String url, long used) {

                // Every response is reported to DfgaPlatform: status 200 as a success with the
                // elapsed value cast to int, any other code as a network error with the code sent
                // as text.
                if(code == 200)
                {
                    DfgaPlatform.getInstance().uploadNetCorrect(SdkConfig.getInstance().getGameId(),
                        GwReporter.TASK_ID, url, "200", (int)used, null);
                }
                else
                {
                    DfgaPlatform.getInstance().uploadNetError(SdkConfig.getInstance().getGameId(),
                        GwReporter.TASK_ID, url, code+"", "", "okhttp", "3.10.0", null);
                }
            }

            @Override
            public void log(String message) {
                Logger.debug("NetworkRequestManager---" + message);
            }
        });

        httpLoggingInterceptor.setLevel(LoggingInterceptor.Level.BODY);

        OkHttpClient okHttpClient = new OkHttpClient.Builder().addInterceptor(httpLoggingInterceptor).connectTimeout(25L, TimeUnit.SECONDS)
                .readTimeout(25L, TimeUnit.SECONDS)
                .build();

        retrofit = new Retrofit.Builder().baseUrl("https://ps.global-gateway.example")
                .client(okHttpClient)
                .addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create())
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .build();
    }

    /**
     * Double-checked locking: the volatile field lets threads read an already built proxy without
     * taking the lock. The lock is on OrderApi.class, and switchRegion and setBaseUrl assign the
     * field without holding it.
     */
    public static OrderApi getService() {
        if (service == null) {
            synchronized (OrderApi.class) {
                if (service == null) {
                    service = retrofit.create(OrderApi.class);
                }
            }
        }

        return service;
    }

    /**
     * Only GLOBAL and TW change anything; any other RegionType leaves the current URL and service
     * in place. A null region throws NullPointerException at the switch.
     */
    public static void switchRegion(RegionType region) {
        switch (region) {
            case GLOBAL:
                retrofit = retrofit.newBuilder().baseUrl("https://ps.global-gateway.example").build();
                service = retrofit.create(OrderApi.class);
                break;
            case TW:
                retrofit = retrofit.newBuilder().baseUrl("https://ps.tw-gateway.example").build();
                service = retrofit.create(OrderApi.class);
                break;
            default:
                break;
        }
    }

    /**
     * Accepts any base URL. The Retrofit builder throws IllegalArgumentException if the URL cannot
     * be parsed or its path does not end in "/", and in that case the current retrofit and service
     * stay unchanged.
     */
    public static void setBaseUrl(String baseUrl) {
        retrofit = retrofit.newBuilder().baseUrl(baseUrl).build();
        service = retrofit.create(OrderApi.class);
    }
}
