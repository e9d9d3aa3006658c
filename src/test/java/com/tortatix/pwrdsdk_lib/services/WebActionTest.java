/*
 * Opens an SDK web page through SdkApi.openUrlByGame and plays the page's side of its JS bridge.
 * jsAction calls the bridge's onJsAction by reflection, then waits for the SDK to evaluate a new
 * script on the WebView, which is the reply. The SDK answers pay, share and switch itself with a
 * JSON code and message, and passes any other action to the game's listener. A second test fetches
 * the activity list for a role from the server and opens its first page with getActivityDetails.
 */
package com.tortatix.pwrdsdk_lib.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.brimemex.ea.R;
import com.tortatix.activity.ActivityConfig;
import com.tortatix.pwrdsdk_lib.IPwrdSdkAPICallback;
import com.tortatix.pwrdsdk_lib.api.SdkApi;
import com.tortatix.pwrdsdk_lib.bean.ActivityBean;
import com.tortatix.pwrdsdk_lib.bean.RoleInfo;
import com.tortatix.pwrdsdk_lib.core.SdkManager;

import org.junit.Test;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A web page opened from SdkApi; its pay, share and switch actions answered through the JS bridge. */
public class WebActionTest extends ServicesTestBase {

    /**
     * Assigned by the first test after the page opens; jsAction reads it, so it must be set before
     * any action is sent.
     */
    private WebView webView;

    /** The page calls the bridge; returns the answer the page got. */
    private String jsAction(String action) throws Exception {
        // ActivitySDK is the name under which the SDK registered its bridge object on this
        // WebView.
        Object bridge = shadowOf(webView).getJavascriptInterface("ActivitySDK");
        Method onJsAction = bridge.getClass().getMethod("onJsAction", String.class);
        // getMethod finds only public methods, but setAccessible is still needed when the bridge's
        // own class is not public.
        onJsAction.setAccessible(true);
        // A reply is recognised as a change in the last evaluated script, so the current one is
        // saved first.
        String before = shadowOf(webView).getLastEvaluatedJavascript();
        onJsAction.invoke(bridge, action);
        await(() -> {
            // The pay action starts the store's purchase screen; running it inside the poll lets
            // the pay flow reach its answer.
            runPurchaseScreen();
            String answer = shadowOf(webView).getLastEvaluatedJavascript();
            return answer != null && !answer.equals(before);
        });
        // Reopens the fast-click guard before the next action.
        pause();
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    @Test
    public void pageOpensOnItsUrlAndItsActionsAreAnswered() throws Exception {
        login();
        List<String> gameActions = new ArrayList<>();
        // The listener records each action name it receives and answers the page with the string
        // game.
        SdkApi.openUrlByGame(activity, new ActivityConfig.Builder().setOnJsActionListener((name, callBack) -> {
            gameActions.add(name);
            callBack.onResult("game");
        }), server.url() + "page?a=1", false);
        webView = activity.findViewById(R.id.activity_web_view);
        assertEquals(server.url() + "page?a=1", shadowOf(webView).getLastLoadedUrl());

        // The reply is a JS call with the result JSON inside a string literal, so each inner quote
        // appears escaped.
        assertEquals("onJsActionResult(\"{\\\"code\\\":-2,\\\"msg\\\":\\\"cancel\\\"}\")", jsAction("{\"action\":\"pay\","
                + "\"params\":{\"productId\":\"gem_60\",\"orderId\":\"o1\",\"roleId\":\"r1\",\"serviceId\":\"s1\"}}"));
        // No app takes a share to platform type 2 here.
        assertEquals("onJsActionResult(\"{\\\"code\\\":-1,\\\"msg\\\":\\\"failure\\\"}\")", jsAction("{\"action\":\"share\","
                + "\"params\":{\"platformType\":2,\"messageType\":0,\"webPageURL\":\"https://example.com/a\"}}"));
        // An action the SDK has no processor for is the game's own.
        assertEquals("onJsActionResult(\"game\")", jsAction("{\"action\":\"openShop\"}"));
        // Only openShop reached the game's listener; the SDK handled the pay, share and switch
        // actions itself.
        assertEquals("[{\"action\":\"openShop\"}]", gameActions.toString());
        // Switch answers code 0, success, and leaves the SDK with no user info.
        assertEquals("onJsActionResult(\"{\\\"code\\\":0,\\\"msg\\\":\\\"success\\\"}\")", jsAction("{\"action\":\"switch\"}"));
        assertNull(SdkManager.getInstance().getUserInfo());
    }

    @Test
    public void activityListComesFromTheServerAndItsFirstPageOpens() throws Exception {
        initSdk();
        login();
        // Level 1 is below the second activity's minimum level.
        RoleInfo role = new RoleInfo.Builder().setRoleId("r1").setServerId("s1").setLevel("1").build();
        List<String> urls = new ArrayList<>();
        // onFail also adds an entry, so the await below ends on either outcome and the list
        // comparison shows which one happened.
        SdkApi.getActivityList(activity, role, new IPwrdSdkAPICallback.IPwrdGetActivityListCallback() {
            public void onSuccess(List<ActivityBean> activities) {
                for (ActivityBean bean : activities) {
                    urls.add(bean.getTemplateUrl());
                }
                // The end marker shows that onSuccess went through the whole list.
                urls.add("end");
            }

            public void onFail(int code, String message) {
                urls.add("fail:" + code);
            }
        }, false);
        await(() -> !urls.isEmpty());
        String page = server.url() + "activity/welcome.html";
        // Exactly one template URL, served from the test server, followed by the marker.
        assertEquals(Arrays.asList(page, "end"), urls);

        // A null activity and an empty callback; the test only checks which page opens.
        SdkApi.getActivityDetails(activity, null, role, null, new IPwrdSdkAPICallback.IPwrdGetActivityDetailCallback() {
        }, false);
        // The web view appears only after a server round trip, so the test polls for it.
        await(() -> activity.findViewById(R.id.activity_web_view) != null);
        assertEquals(page, shadowOf((WebView) activity.findViewById(R.id.activity_web_view)).getLastLoadedUrl());
    }
}
