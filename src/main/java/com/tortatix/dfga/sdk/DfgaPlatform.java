/*
 * A single shared instance holds the config from initAppInfo in a volatile field. Each upload
 * builds a map from the record type, the task id and the current time, and adds the app's fields
 * once a config exists. post then picks a domain, serialises the map with Gson and enqueues an
 * asynchronous OkHttp call. No upload method blocks, and none reports the outcome to its caller.
 */
package com.tortatix.dfga.sdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads analytics events and network records, each as one JSON object posted to
 * <log domain>/dfga/log. Records made before initAppInfo, or without a log domain, are dropped.
 */
public class DfgaPlatform {

    private static final String TAG = "DfgaPlatform";
    private static final DfgaPlatform INSTANCE = new DfgaPlatform();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();
    private volatile DfgaConfig config;

    private DfgaPlatform() {
    }

    public static DfgaPlatform getInstance() {
        return INSTANCE;
    }

    public void initAppInfo(Activity activity, DfgaConfig config) {
        // The whole config is replaced; volatile makes the new one visible to uploads on other
        // threads.
        this.config = config;
    }

    public void uploadEvent(Context context, int taskId, String eventKey, Map<String, String> params) {
        Map<String, Object> record = record("event", taskId);
        record.put("eventKey", eventKey);
        record.put("params", params);
        post(false, record);
    }

    public void uploadNetError(Context context, int taskId, String url, String errorCode, String detailMessage,
                               String netLibrary, String netLibraryVersion, Map<String, String> params) {
        Map<String, Object> record = record("netError", taskId);
        record.put("url", url);
        record.put("errorCode", errorCode);
        record.put("detailMessage", detailMessage);
        // Name and version are joined by a space: okhttp and 3.12 give "okhttp 3.12", and a null
        // part becomes the text null.
        record.put("netLibrary", netLibrary + " " + netLibraryVersion);
        record.put("params", params);
        post(true, record);
    }

    /**
     * For a module that knows its game id but holds no Context.
     */
    public void uploadNetError(int gameId, int taskId, String url, String errorCode, String detailMessage,
                               String netLibrary, String netLibraryVersion, Map<String, String> params) {
        // The caller's map is copied, not changed. A null map becomes a new one, so gameId 7 gives
        // params {gameId=7}.
        Map<String, String> withGame = params == null ? new HashMap<String, String>() : new HashMap<>(params);
        withGame.put("gameId", String.valueOf(gameId));
        // The cast routes the call to the Context overload, so here the game id travels only
        // inside params.
        uploadNetError((Context) null, taskId, url, errorCode, detailMessage, netLibrary, netLibraryVersion, withGame);
    }

    public void uploadNetCorrect(int gameId, int taskId, String url, String code, int usedMs, Map<String, String> params) {
        Map<String, Object> record = record("netCorrect", taskId);
        // Unlike netError records, netCorrect records carry gameId as a top-level field.
        record.put("gameId", gameId);
        record.put("url", url);
        record.put("code", code);
        record.put("usedMs", usedMs);
        record.put("params", params);
        post(true, record);
    }

    private Map<String, Object> record(String type, int taskId) {
        Map<String, Object> record = new HashMap<>();
        record.put("type", type);
        record.put("taskId", taskId);
        // The time is taken when the record is built, not when the request is sent.
        record.put("time", System.currentTimeMillis());
        // The config is read once into a local so all fields come from the same config, even if
        // initAppInfo replaces it meanwhile.
        DfgaConfig config = this.config;
        if (config != null) {
            // The task id comes from the caller's argument, not from config.taskId.
            record.put("appId", config.appId);
            record.put("channelId", config.channelId);
            record.put("platform", config.platform);
            record.put("mediaId", config.mediaId);
            record.put("taskVersion", config.taskVersion);
            // String.valueOf gives the enum name, OVERSEA, or the text null if the builder was
            // given null.
            record.put("accessType", String.valueOf(config.accessType));
            record.put("adId", config.adId);
            record.put("afId", config.afId);
        }
        return record;
    }

    private void post(boolean net, Map<String, Object> record) {
        DfgaConfig config = this.config;
        // Events use the client log domain. Network records use logxDomain[0] when it is
        // non-empty. Example: client c with logx {x} sends events to c/dfga/log and network
        // records to x/dfga/log.
        String domain = config == null ? null : config.clientLogDomain;
        if (net && config != null && config.logxDomain != null && config.logxDomain.length > 0
                && !TextUtils.isEmpty(config.logxDomain[0])) {
            domain = config.logxDomain[0];
        }
        final String body = gson.toJson(record);
        // Before initAppInfo the config is null, so the domain is null and the record is only
        // logged. Past this check the config is non-null.
        if (TextUtils.isEmpty(domain)) {
            Log.d(TAG, "not uploaded (no log domain): " + body);
            return;
        }
        if (config.debugMode) {
            Log.d(TAG, "upload: " + body);
        }
        // A slash is added only when missing: both c and c/ give c/dfga/log.
        String url = domain + (domain.endsWith("/") ? "" : "/") + "dfga/log";
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, body)).build();
        // The call runs on OkHttp's threads. A failure is only logged; nothing retries the upload.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.w(TAG, "upload failed: " + e + " " + body);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The response is closed without reading its body or checking its status.
                response.close();
            }
        });
    }
}
