package com.tortatix.gateway.gwsdk_library.network;

import com.tortatix.dfga.sdk.DfgaPlatform;
import com.tortatix.gateway.gwsdk_library.SdkConfig;
import com.tortatix.gateway.gwsdk_library.common.RegionType;
import com.tortatix.gateway.gwsdk_library.util.Logger;

import java.util.concurrent.TimeUnit;

import okhttp3.x;

import retrofit2.r;

/**
 * Holds one shared OrderApi built on a single HTTP client. Base URL changes replace the shared
 * instance.
 */
public class NetworkRequestManager {

    private volatile static OrderApi service;
    private static r retrofit;

    static {

        LoggingInterceptor httpLoggingInterceptor = new LoggingInterceptor(new LoggingInterceptor.LogListener() {
            @Override
            public void onResponse(int code, String url, long used) {

                // Only status 200 counts as success. Every other code, including other 2xx codes,
                // is reported as an error.
                if(code == 200)
                {
                    // The elapsed time is narrowed to int for the report.
                    DfgaPlatform.getInstance().uploadNetCorrect(SdkConfig.getInstance().getGameId(),
                        10, url, "200", (int)used, null);
                }
                else
                {
                    DfgaPlatform.getInstance().uploadNetError(SdkConfig.getInstance().getGameId(),
                        10, url, code+"", "", "okhttp", "3.10.0", null);
                }
            }

            @Override
            public void log(String message) {
                Logger.debug("NetworkRequestManager---" + message);
            }
        });

        httpLoggingInterceptor.setLevel(LoggingInterceptor.Level.BODY);

        x okHttpClient = new x.a().b(httpLoggingInterceptor).a(25L, TimeUnit.SECONDS)
                .b(25L, TimeUnit.SECONDS)
                .a();

        retrofit = new r.a().a("https://ps.global-gateway.example")
                .a(okHttpClient)
                .a(retrofit2.adapter.rxjava2.g.a())
                .a(retrofit2.a.a.a.a())
                .a();
    }

    public static OrderApi getService() {
        // Double-checked lazy creation. Because service is volatile, other threads see a fully
        // built instance.
        if (service == null) {
            synchronized (OrderApi.class) {
                if (service == null) {
                    service = retrofit.a(OrderApi.class);
                }
            }
        }

        return service;
    }

    public static void switchRegion(RegionType region) {
        switch (region) {
            case GLOBAL:
                // Replaces the shared instance. References already taken from getService keep the
                // previous host. Regions other than GLOBAL and TW change nothing.
                retrofit = retrofit.a().a("https://ps.global-gateway.example").a();
                service = retrofit.a(OrderApi.class);
                break;
            case TW:
                retrofit = retrofit.a().a("https://ps.tw-gateway.example").a();
                service = retrofit.a(OrderApi.class);
                break;
            default:
                break;
        }
    }

    /**
     * baseUrl is used exactly as given, without any check.
     */
    public static void setBaseUrl(String baseUrl) {
        retrofit = retrofit.a().a(baseUrl).a();
        service = retrofit.a(OrderApi.class);
    }
}
