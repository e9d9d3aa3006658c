/*
 * Robolectric tests of the ActivitySDK web page. After init with a size, a sign parameter, a
 * header and two listeners, showing a URL adds a WebView to the activity. The WebView relays
 * JavaScript actions to the listener and sends its result back to the page. A show before init
 * adds nothing. Each test releases the singleton afterwards.
 */
package com.tortatix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.brimemex.ea.R;
import com.tortatix.activity.callback.ResultCallBack;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivitySDKTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> actions = new ArrayList<>();
    private final List<ResultCallBack> callBacks = new ArrayList<>();
    private int closed;

    @After
    public void tearDown() {
        // ActivitySDK is a singleton, so releasing it keeps one test's init from reaching the
        // next; the before-init test depends on this.
        ActivitySDK.getInstance().release();
    }

    private void init() {
        ActivitySDK.getInstance().init(new ActivityConfig.Builder().setSize(600, 400)
                .addSignInfo("sign", "s1").addHeadInfo("token", "t1")
                .setOnJsActionListener((name, callBack) -> {
                    actions.add(name);
                    callBacks.add(callBack);
                })
                .setOnWebCloseListener(() -> closed++).build());
    }

    @Test
    public void pageOpensOnUrlAndAnswersJsAction() throws Exception {
        init();
        ActivitySDK.getInstance().showWMWebViewWithUrl(activity, "http://127.0.0.1/page?a=1");
        WebView webView = activity.findViewById(R.id.activity_web_view);
        // Sign info is appended as a query parameter after the existing one, and head info goes
        // into the request headers. The configured width reaches the WebView's parent.
        assertEquals("http://127.0.0.1/page?a=1&sign=s1", shadowOf(webView).getLastLoadedUrl());
        assertEquals("t1", shadowOf(webView).getLastAdditionalHttpHeaders().get("token"));
        assertEquals(600, ((android.view.View) webView.getParent()).getLayoutParams().width);

        Object bridge = shadowOf(webView).getJavascriptInterface(ActivityImpl.JS_BRIDGE);
        // The bridge's onJsAction is found and called by reflection, as page script would call it.
        Method onJsAction = bridge.getClass().getMethod("onJsAction", String.class);
        onJsAction.setAccessible(true);
        onJsAction.invoke(bridge, "{\"action\":\"pay\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[{\"action\":\"pay\"}]", actions.toString());

        callBacks.get(0).onResult("{\"code\":0}");
        shadowOf(Looper.getMainLooper()).idle();
        // The listener's result is passed back by evaluating onJsActionResult with the JSON quoted
        // as a string literal.
        assertEquals("onJsActionResult(\"{\\\"code\\\":0}\")", shadowOf(webView).getLastEvaluatedJavascript());

        ActivitySDK.getInstance().close();
        assertEquals(1, closed);
        // close notifies the close listener once and removes the WebView from the activity.
        assertNull(activity.findViewById(R.id.activity_web_view));
    }

    @Test
    public void callBeforeInitIsDropped() {
        ActivitySDK.getInstance().showWMWebViewWithUrl(activity, "http://127.0.0.1/page");
        assertNull(activity.findViewById(R.id.activity_web_view));
        assertTrue(ActivitySDK.getInstance().sdkVersion().length() > 0);
    }
}
