/*
 * Sends each map entry as one url-encoded form field and blocks the calling thread until the whole
 * body is read.
 */
package com.raltatro.framework.http;

import java.io.IOException;
import java.util.Map;

import app.net.http.HttpClient;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Form POSTs through the shared HttpClient; doPost blocks and returns the response body.
 */
public class HttpRequestor {

    public String doPost(String url, Map<String, String> params) throws IOException {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            body.add(param.getKey(), param.getValue());
        }
        Request request = new Request.Builder().url(url).post(body.build()).build();
        // The try-with-resources closes the response once the body is read; an IOException from
        // the call reaches the caller.
        try (Response response = HttpClient.getInstance().newCall(request).execute()) {
            // The status code is not checked: an error status returns its body like any other.
            return response.body().string();
        }
    }
}
