/*
 * Checks how failures become numeric codes and messages: first ApiException.handleException over a
 * range of throwables, then a whole offline request, where LoggingInterceptor rejects the call and
 * DataObserver passes it on to its subclass. The offline test first initialises App with the
 * Robolectric application, because the connectivity check reads the system service through App's
 * context.
 */
package com.tortatix.pwrdsdk_base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.google.gson.JsonParseException;
import com.tortatix.pwrdsdk_base.interceptor.LoggingInterceptor;
import com.tortatix.pwrdsdk_base.net.bean.StandardBaseResult;
import com.tortatix.pwrdsdk_base.net.exception.ApiException;
import com.tortatix.pwrdsdk_base.net.exception.NetworkDisconnectedException;
import com.tortatix.pwrdsdk_base.observer.DataObserver;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class NetworkErrorsTest {

    /**
     * Maps the throwable through ApiException.handleException and checks both the code and the
     * message it carries.
     */
    private static void assertMapped(Throwable throwable, int code, String message) {
        ApiException exception = ApiException.handleException(throwable);
        assertEquals(code, exception.getCode());
        assertEquals(message, exception.getMessage());
    }

    @Test
    public void throwablesMapToCodes() {
        // Timeouts and refused connections share 1001, and the message is a fixed label rather
        // than the exception's own text.
        assertMapped(new SocketTimeoutException(), 1001, "SocketTimeoutException（InterruptedIOException）");
        assertMapped(new ConnectException(), 1001, "ConnectException");
        assertMapped(new UnknownHostException(), 1008, "UnknownHostException");
        assertMapped(new SSLException("x"), 1003, "SSLException");
        // A disconnect gets its own 1007 and a fixed label, whatever message the exception was
        // built with.
        assertMapped(new NetworkDisconnectedException("off"), 1007, "networkDisconnected");
        // An HTTP error keeps its status as the code and Retrofit's exception message as the
        // message.
        HttpException notFound = new HttpException(Response.error(404, ResponseBody.create(null, "")));
        assertMapped(notFound, 404, notFound.getMessage());
        assertMapped(new NullPointerException(), 1002, "NullPointerException");
        assertMapped(new ClassCastException(), 1004, "ClassCastException");
        // Parse errors from Gson and from org.json both end up as 1005.
        assertMapped(new JsonParseException("x"), 1005, "JsonException");
        assertMapped(new JSONException("x"), 1005, "JsonException");
        // IllegalStateException gets 1006 although it is also a RuntimeException, and both of
        // these keep their own message, unlike the labelled cases above.
        assertMapped(new IllegalStateException("state"), 1006, "state");
        assertMapped(new RuntimeException("other"), 1000, "other");
    }

    @Test
    public void offlineRequestFailsBeforeSendingAndReachesTheObserverAsMinusOne() throws IOException {
        App.init(RuntimeEnvironment.getApplication());
        ConnectivityManager manager = (ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to the connectivity check.
        shadowOf(manager).setActiveNetworkInfo(null);
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new LoggingInterceptor()).build();
        IOException failure = null;
        try {
            client.newCall(new Request.Builder().url("http://127.0.0.1:9/c/api/config").build()).execute();
            // fail throws AssertionError, not IOException, so it escapes the catch and a request
            // that went out fails the test.
            fail("sent while offline");
        } catch (IOException e) {
            failure = e;
        }
        assertEquals(NetworkDisconnectedException.class, failure.getClass());

        // A one-element array lets the anonymous observer write out what it received.
        final String[] seen = new String[1];
        new DataObserver<Object>(App.getContext()) {
            @Override
            protected String getTag() {
                return "offline";
            }

            @Override
            protected void onSuccess(Object result) {
            }

            @Override
            protected void onError(int code, String msg) {
                seen[0] = code + " " + msg;
            }

            @Override
            public void onNext(StandardBaseResult<Object> result) {
            }
        }.onError(failure);
        // The observer reports the disconnect with code -1, not the 1007 from the table above, and
        // uses the same label.
        assertEquals("-1 networkDisconnected", seen[0]);
    }
}
