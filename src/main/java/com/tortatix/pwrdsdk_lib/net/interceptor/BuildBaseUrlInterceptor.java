/*
 * Sends requests that carry a "tag_group" header to a base address picked by group name, and when
 * a connection-level failure occurs it asks UrlConfig to reset that group's address. intercept
 * reads the header, and rewriteRequestUrl swaps the scheme, host and port while keeping the path
 * and query. The request then goes down the chain, and any exception is logged, passed to
 * handleNetworkError and rethrown. Requests without the header pass through unchanged except for
 * that failure handling.
 */
package com.tortatix.pwrdsdk_lib.net.interceptor;

import com.tortatix.pwrdsdk_base.util.LogUtil;
import com.tortatix.pwrdsdk_lib.utils.UrlConfig;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.conn.ConnectTimeoutException;

public class BuildBaseUrlInterceptor implements Interceptor {
    
    @Override
    public Response intercept(Chain chain) throws IOException {
        
        Request request = chain.request();
        // The group name is held in a local so the catch block can still use it after
        // rewriteRequestUrl has removed the header from the request.
        String groupFiledValue = request.header("tag_group");
        if (null != groupFiledValue) {
            request = rewriteRequestUrl(request, groupFiledValue);
        }
        
        Response response;
        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            LogUtil.error("---BuildBaseUrlInterceptor---", e);
            // When the header was absent this value is null, and handleNetworkError sends it to
            // its default branch, which only logs.
            handleNetworkError(groupFiledValue, e);
            // Rethrowing means the caller still sees the original failure; the URL reset is a side
            // effect, not a recovery.
            throw e;
        }
        return response;
    }
    
    /**
     * 修改请求url
     *
     * @param groupFiledValue 标记使用的分组名
     * @param oldRequest      老的请求
     * @return 新的请求
     */
    private Request rewriteRequestUrl(Request oldRequest, String groupFiledValue) {
        HttpUrl oldUrl = oldRequest.url();
        LogUtil.info("---BuildBaseUrlInterceptor---getNewUrlRequest start: oldUrl:" + oldUrl.toString());
        // newUrl stays null for any group other than "user" or "activity", for "activity" while
        // the activity URL is disabled, and when HttpUrl.parse cannot parse the configured string.
        // In each case the old request, still carrying its tag_group header, is sent as is.
        HttpUrl newUrl = null;
        
        // 使用 user url
        if (groupFiledValue.equals("user")) {
            newUrl = HttpUrl.parse(UrlConfig.getUserUrl());
        }
        
        // 使用 activityUrl
        if (groupFiledValue.equals("activity") && UrlConfig.isActivityUrlEnabled()) {
            newUrl = HttpUrl.parse(UrlConfig.getActivityUrl());
        }
        
        // url 无效
        if (null == newUrl) {
            LogUtil.warn("---BuildBaseUrlInterceptor---HttpUrl parse error:current url is:");
            return oldRequest;
        }
        
        // 重建url
        HttpUrl rebuildUrl = oldUrl.newBuilder()
                .scheme(newUrl.scheme())
                .host(newUrl.host())
                .port(newUrl.port())
                .build();
        LogUtil.info("---BuildBaseUrlInterceptor---getNewUrlRequest start: newUrl:" + rebuildUrl.toString());
        Request.Builder rebuildRequest = oldRequest.newBuilder();
        // The marker header is removed only on the rewritten request. A request for path /v1/login
        // with a query keeps that path and query but takes the scheme, host and port of the
        // group's URL.
        rebuildRequest.removeHeader("tag_group");
        rebuildRequest.url(rebuildUrl);
        
        return rebuildRequest.build();
    }
    
    /**
     * 网络连接原因造成的访问异常时，重置对应分组的url
     *
     * @param groupFlag 标记的使用分组
     * @param e         响应异常
     */
    private void handleNetworkError(String groupFlag, Exception e) {
        // A reset happens only for these exception types. Any other failure leaves the configured
        // URLs alone.
        if (e instanceof SocketTimeoutException ||
                e instanceof ConnectException ||
                e instanceof ConnectTimeoutException ||
                e instanceof UnknownHostException ||
                e instanceof SSLException) {
            // 未标记分组的请求按未分组处理
            switch (groupFlag == null ? "" : groupFlag) {
                case "user":
                    UrlConfig.resetUserUrl();
                    break;
                case "activity":
                    UrlConfig.resetActivityUrl();
                    break;
                default:
                    LogUtil.warn("---BuildBaseUrlInterceptor---未分组url_tag");
                    break;
            }
        }
    }
}
