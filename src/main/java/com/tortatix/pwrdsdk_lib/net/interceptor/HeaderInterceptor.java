/*
 * Adds an X-Client-Data header to each request, holding the URL-encoded JSON from
 * Header.getHeaderJson(), and then passes the request down the chain.
 */
package com.tortatix.pwrdsdk_lib.net.interceptor;

import com.tortatix.pwrdsdk_base.util.CodecUtil;
import com.tortatix.pwrdsdk_lib.bean.Header;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 添加 Header
 */
public class HeaderInterceptor implements Interceptor {
    
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder()
                .addHeader("X-Client-Data", CodecUtil.urlEncode(Header.getHeaderJson()));
        return chain.proceed(builder.build());
        
    }
}
