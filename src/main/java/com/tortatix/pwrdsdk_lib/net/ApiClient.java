/*
 * Holds the single, lazily created network client for the SDK's request methods, and gives the
 * inherited BaseApiClient its OkHttp builder settings and base address.
 */
package com.tortatix.pwrdsdk_lib.net;

import com.tortatix.pwrdsdk_base.api.BaseApiClient;
import com.tortatix.pwrdsdk_lib.net.interceptor.BuildBaseUrlInterceptor;
import com.tortatix.pwrdsdk_lib.net.interceptor.HeaderInterceptor;
import com.tortatix.pwrdsdk_lib.net.interceptor.MetricsEventListener;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class ApiClient extends BaseApiClient {

    private static volatile ApiClient instance = null;

    private ApiClient() {
    }

    /**
     * The field is volatile, so the unlocked first check sees a fully built instance. The second
     * check, made under the class lock, keeps two threads from both constructing one.
     */
    public static ApiClient getInstance(){
        if (instance == null) {
            synchronized (ApiClient.class) {
                if(instance == null){
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    @Override
    protected OkHttpClient.Builder createClientBuilder() {
        // OkHttp runs application interceptors in the order they are added, so
        // BuildBaseUrlInterceptor acts before HeaderInterceptor. Connect and read each wait at
        // most 10 seconds.
        return new OkHttpClient.Builder()
                .addInterceptor(new BuildBaseUrlInterceptor())
                .addInterceptor(new HeaderInterceptor())
                .eventListenerFactory(MetricsEventListener.FACTORY)
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS);
    }

    @Override
    protected String getBaseUrl() {
        return "https://mapi.sdk-host.example";
    }
}
