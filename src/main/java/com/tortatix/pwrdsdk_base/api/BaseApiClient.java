/*
 * Lazily builds one Retrofit per client instance from the subclass's base URL and OkHttp builder,
 * then creates service interfaces from it, with Gson-mapped bodies and RxJava2 return types.
 */
package com.tortatix.pwrdsdk_base.api;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds one Retrofit (Gson, RxJava2) from the subclass's client and base URL.
 */
public abstract class BaseApiClient {

    private Retrofit mRetrofit;

    protected abstract OkHttpClient.Builder createClientBuilder();

    protected abstract String getBaseUrl();

    public <T> T createService(Class<T> service) {
        return getRetrofit().create(service);
    }

    /**
     * synchronized so that concurrent first calls build only one Retrofit. Both abstract builders
     * run once, at the first createService, so a base URL changed later is never picked up.
     */
    private synchronized Retrofit getRetrofit() {
        if (mRetrofit == null) {
            mRetrofit = new Retrofit.Builder()
                    .baseUrl(getBaseUrl())
                    .client(createClientBuilder().build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return mRetrofit;
    }
}
