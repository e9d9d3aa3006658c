/*
 * Converts any Throwable from network, parsing or other code into an ApiException that carries a
 * numeric code and a short message, through the static handleException. The instanceof chain is
 * checked from top to bottom and the first match decides the code, so a subclass has to be tested
 * before any of its supertypes placed later. Each result is logged before it is returned.
 * getMessage returns the replaced label rather than the wrapped cause's text.
 */
package com.tortatix.pwrdsdk_base.net.exception;

import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializer;
import com.tortatix.pwrdsdk_base.util.LogUtil;

import java.io.NotSerializableException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;

import javax.net.ssl.SSLException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

import retrofit2.HttpException;

/**
 * 异常类
 */

public class ApiException extends Exception {
    //错误码
    private final int code;
    /**
     * Not final because handleException overwrites it after construction; it starts as the wrapped
     * throwable's own message.
     */
    private String message;

    public ApiException(Throwable throwable, int code) {
        super(throwable);
        this.code = code;
        this.message = throwable.getMessage();
    }

    public int getCode() {
        return code;
    }

    /**
     * Overrides Throwable.getMessage so callers see the label set in handleException instead of
     * the cause's text, which is still reachable through getCause.
     */
    @Override
    public String getMessage() {
        return message;
    }

    /**
     * 将Throwable转化为ApiException
     */
    public static ApiException handleException(Throwable throwable) {
        ApiException apiException;
        // SocketTimeoutException 继承自 InterruptedIOException
        if (throwable instanceof SocketTimeoutException) {
            // The code 1001 is shared by this branch and the two connect branches below, so
            // callers cannot tell those three apart by code alone.
            apiException = new ApiException(throwable, 1001);
            apiException.message = "SocketTimeoutException（InterruptedIOException）";
        } else if (throwable instanceof ConnectException) {
            apiException = new ApiException(throwable, 1001);
            apiException.message = "ConnectException";
        } else if (throwable instanceof ConnectTimeoutException) {
            apiException = new ApiException(throwable, 1001);
            apiException.message = "ConnectTimeoutException";
        } else if (throwable instanceof UnknownHostException) {
            apiException = new ApiException(throwable, 1008);
            apiException.message = "UnknownHostException";
        } else if (throwable instanceof SSLException) {
            apiException = new ApiException(throwable, 1003);
            apiException.message = "SSLException";
        } else if (throwable instanceof NetworkDisconnectedException) {
            apiException = new ApiException(throwable, 1007);
            apiException.message = "networkDisconnected";
        } else if (throwable instanceof retrofit2.HttpException) {
            retrofit2.HttpException httpException = (retrofit2.HttpException) throwable;
            // The HTTP status becomes the code, so a 404 response yields code 404 rather than a
            // 10xx value; the message is retrofit's own message for the response.
            apiException = new ApiException(httpException, httpException.code());
            apiException.message = httpException.getMessage();
        } else if (throwable instanceof NullPointerException) {
            apiException = new ApiException(throwable, 1002);
            apiException.message = "NullPointerException";

        } else if (throwable instanceof ClassCastException) {
            apiException = new ApiException(throwable, 1004);
            apiException.message = "ClassCastException";

        } else if (throwable instanceof JsonParseException
                || throwable instanceof JSONException
                || throwable instanceof JsonSerializer
                || throwable instanceof NotSerializableException
                || throwable instanceof ParseException) {
            // Five unrelated types share code 1005 and one label, so the original cause must be
            // read from getCause to tell them apart.
            apiException = new ApiException(throwable, 1005);
            apiException.message = "JsonException";//均视为json解析问题

        } else if (throwable instanceof IllegalStateException) {
            apiException = new ApiException(throwable, 1006);
            // Unlike the fixed labels above, this keeps the exception's own text, which may be
            // null.
            apiException.message = throwable.getMessage();
        } else {
            // Anything unmatched gets 1000 and keeps the message copied in the constructor.
            apiException = new ApiException(throwable, 1000);
        }
        // Logged for every conversion, including the fallback branch.
        LogUtil.logMessage("---ApiException---  code: " + apiException.code + " message: " + apiException.message);
        return apiException;
    }


}
