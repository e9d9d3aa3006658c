/*
 * Times each phase of an OkHttp call and reports failures, non-2xx responses and slow calls
 * through RecordReporter. FACTORY creates one listener per call, with a sequential id and a start
 * time. Every overridden callback forwards its phase name to recordEvent, which appends the
 * elapsed seconds to a text log and to the timings map. Only on callFailed or callEnd does
 * recordEvent decide what to report. callFailed and responseHeadersEnd store their exception or
 * response first, because recordEvent reads those fields.
 */
package com.tortatix.pwrdsdk_lib.net.interceptor;

import com.tortatix.pwrdsdk_base.App;
import com.tortatix.pwrdsdk_base.net.exception.NetworkDisconnectedException;
import com.tortatix.pwrdsdk_base.util.LogUtil;
import com.tortatix.pwrdsdk_lib.core.SdkManager;
import com.tortatix.pwrdsdk_lib.moudle.record.RecordReporter;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

/**
 * okhttp 监控各阶段回调日志
 */

public class MetricsEventListener extends EventListener {
    
    /**
     * One factory serves all calls. The AtomicLong gives concurrent create calls distinct ids,
     * starting at 1.
     */
    public static final EventListener.Factory FACTORY = new EventListener.Factory() {
        final AtomicLong idGenerator = new AtomicLong(1);
        
        @Override
        public EventListener create(Call call) {
            long id = idGenerator.getAndIncrement();
            // The clock starts when the listener is created, so every phase time is measured from
            // that moment rather than from callStart.
            return new MetricsEventListener(id, call.request().url(), System.nanoTime());
        }
    };
    private final long startNanos;
    private       StringBuilder      log;
    private       int                threshold;
    private       String             url;
    /**
     * LinkedHashMap keeps the phases in the order they first fired. A repeated label, such as a
     * second connectStart, overwrites the stored time but keeps its original position.
     */
    private       Map<String, String> timings = new LinkedHashMap<>();
    private       Response           response;
    /**
     * This map is filled only on the callFailed path. It is sent together with the URL.
     */
    private       Map<String, String> errorInfo = new HashMap<>();
    private       IOException        failure;
    
    private MetricsEventListener(long id, HttpUrl httpUrl, long nanoTime) {
        this.startNanos = nanoTime;
        // The threshold is in milliseconds and is read once per call. With a threshold of 0, any
        // call with a measurable duration counts as slow.
        threshold = SdkManager.getInstance().getSlowRequestThreshold();
        url = httpUrl.toString();
        log = new StringBuilder(httpUrl.toString()).append(" ").append(id).append("\n");
    }
    
    private void recordEvent(String label) {
        long timeCost = System.nanoTime() - startNanos;
        // Example: 1,234,567,890 ns elapsed is 1.23456789 s, which is formatted as "1.235". The
        // fixed Locale keeps the format independent of the device's settings.
        String logTime = String.format(Locale.CHINA, "%.3f", timeCost / 1e9);
        // Each log line has the form "1.235-dnsEnd", and lines appear in the order the events
        // fired.
        log.append(String.format(Locale.CHINA, "%s-%s", logTime, label)).append("\n");
    
        timings.put(label, logTime);
    
        if (label.equalsIgnoreCase("callFailed")) {
            // failure is always set by callFailed before this runs. A NetworkDisconnectedException
            // skips all reporting, including the slow-call check.
            if (!(failure instanceof NetworkDisconnectedException)) {
                errorInfo.put("error", failure.getMessage());
                errorInfo.put("url", url);
                RecordReporter.reportNetError(App.getContext(), url, "", errorInfo);
                //请求失败上报
                RecordReporter.reportNetworkError(App.getContext(), url, "", failure.getMessage(), timings);
                // Example: with a threshold of 3000, a call that fails after 3.5 s gives 3500 >
                // 3000, so the log is printed and the call is reported as slow as well.
                if (timeCost / 1e6 > threshold) {
                    LogUtil.warn(log.toString());
                    //请求过慢上报
                    RecordReporter.reportSlowRequest(App.getContext(), url, timings);
                }
            }
        }
    
        if (label.equalsIgnoreCase("callEnd")) {
            // If callEnd arrives before responseHeadersEnd has stored a response, nothing is
            // reported, not even slowness.
            if (response != null) {
                // Any status outside 200 to 299, such as 304 or 404, is reported twice: once as an
                // HTTP error and once as a network error with the status as its code.
                if (response.code() < 200 || response.code() >= 300) {
                    RecordReporter.reportHttpError(App.getContext(), url, String.valueOf(response.code()));
                    RecordReporter.reportNetworkError(App.getContext(), url, String.valueOf(response.code()), "", timings);
                }
                // The slow check is separate from the status check, so a successful 2xx call can
                // still be reported as slow.
                if (timeCost / 1e6 > threshold) {
                    LogUtil.warn(log.toString());
                    RecordReporter.reportSlowRequest(App.getContext(), url, timings);
                }
            }
        }
    }
    
    @Override
    public void callEnd(Call call) {
        super.callEnd(call);
        recordEvent("callEnd");
    }
    
    @Override
    public void callFailed(Call call, IOException ioe) {
        super.callFailed(call, ioe);
        // The exception must be stored before recordEvent runs, because the callFailed branch
        // reads failure.
        failure = ioe;
        recordEvent("callFailed");
    }
    
    @Override
    public void callStart(Call call) {
        super.callStart(call);
        recordEvent("callStart");
    }
    
    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
        recordEvent("connectEnd");
    }
    
    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        // connectFailed only records a timing. Reporting waits for the terminal callFailed or
        // callEnd, since OkHttp may try another route.
        recordEvent("connectFailed");
    }
    
    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        super.connectStart(call, inetSocketAddress, proxy);
        recordEvent("connectStart");
    }
    
    @Override
    public void connectionAcquired(Call call, Connection connection) {
        super.connectionAcquired(call, connection);
        recordEvent("connectionAcquired");
    }
    
    @Override
    public void connectionReleased(Call call, Connection connection) {
        super.connectionReleased(call, connection);
        recordEvent("connectionReleased");
    }
    
    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        super.dnsEnd(call, domainName, inetAddressList);
        recordEvent("dnsEnd");
    }
    
    @Override
    public void dnsStart(Call call, String domainName) {
        super.dnsStart(call, domainName);
        recordEvent("dnsStart");
    }
    
    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        super.requestBodyEnd(call, byteCount);
        recordEvent("requestBodyEnd");
    }
    
    @Override
    public void requestBodyStart(Call call) {
        super.requestBodyStart(call);
        recordEvent("requestBodyStart");
    }
    
    @Override
    public void requestHeadersEnd(Call call, Request request) {
        super.requestHeadersEnd(call, request);
        recordEvent("requestHeadersEnd");
    }
    
    @Override
    public void requestHeadersStart(Call call) {
        super.requestHeadersStart(call);
        recordEvent("requestHeadersStart");
    }
    
    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        super.responseBodyEnd(call, byteCount);
        recordEvent("responseBodyEnd");
    }
    
    @Override
    public void responseBodyStart(Call call) {
        super.responseBodyStart(call);
        recordEvent("responseBodyStart");
    }
    
    @Override
    public void responseHeadersEnd(Call call, Response response) {
        super.responseHeadersEnd(call, response);
        // The response is kept so the callEnd branch can check its status code.
        this.response = response;
        recordEvent("responseHeadersEnd");
    }
    
    @Override
    public void responseHeadersStart(Call call) {
        super.responseHeadersStart(call);
        recordEvent("responseHeadersStart");
    }
    
    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        super.secureConnectEnd(call, handshake);
        recordEvent("secureConnectEnd");
    }
    
    @Override
    public void secureConnectStart(Call call) {
        super.secureConnectStart(call);
        recordEvent("secureConnectStart");
    }
    
}
