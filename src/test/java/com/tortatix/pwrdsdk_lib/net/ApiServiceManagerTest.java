/*
 * Drives ApiServiceManager calls against a stub server that is started for each test and set as
 * the game's main domain, and records what the observer is called with. A request signed with a
 * different game key comes back as error 10002. A game token the server refuses opens the login
 * screen instead of reporting an error. A main domain that refuses connections reports -1 and
 * leaves the user URL on the assist domain.
 */
package com.tortatix.pwrdsdk_lib.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.tortatix.pwrdsdk_base.App;
import com.tortatix.pwrdsdk_lib.api.SdkTestBase;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.core.SdkManager;
import com.tortatix.pwrdsdk_lib.net.observer.GameTokenLoginObserver;
import com.tortatix.pwrdsdk_lib.net.observer.base.ActivityListResponseHandler;
import com.tortatix.pwrdsdk_lib.ui.ActivityLogin;
import com.tortatix.pwrdsdk_lib.utils.UrlConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

/**
 * The error paths of calls against the stub server, which checks the sign with the game key of
 * appId 23: a wrong sign, a refused token of the game, a failed connection.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiServiceManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    /** Records what an observer was called with. */
    private static class Result<T> {
        T data;
        Integer code;
        String msg;
        /**
         * Set last on both the success and error paths, so by the time a waiter sees it, the data
         * or the code and message are already filled in.
         */
        boolean done;
    }

    @Before
    public void setUp() throws Exception {
        App.init(app);
        server = StubServer.start(0);
        SdkManager.getInstance().getDomainConfig().setGameMainDomain(server.url());
        // The domain config belongs to the SdkManager singleton and outlives a test, so the assist
        // list is cleared to keep one test's fallback domain out of another.
        SdkManager.getInstance().getDomainConfig().setGameAssistDomains(null);
    }

    @After
    public void tearDown() {
        // Cleared again because the refused-connection test puts the stub server on the shared
        // assist list.
        SdkManager.getInstance().getDomainConfig().setGameAssistDomains(null);
        server.stop();
    }

    /**
     * Both outcomes mark the Result done, so await returns on success and on failure alike.
     */
    private <T> ActivityListResponseHandler<T> gameObserver(Context context, Result<T> result) {
        return new ActivityListResponseHandler<T>(context) {
            @Override
            protected void onSuccess(T data) {
                result.data = data;
                result.done = true;
            }

            @Override
            protected void onError(int code, String msg) {
                result.code = code;
                result.msg = msg;
                result.done = true;
            }

            @Override
            protected String getTag() {
                return "ApiServiceManagerTest";
            }
        };
    }

    private static void await(Result<?> result) throws InterruptedException {
        SdkTestBase.await(() -> result.done);
    }

    @Test
    public void signWithAnotherGameKeyIsRefused() throws Exception {
        // Replaces the game_key meta-data in the app's package info, so the request is signed with
        // a key the server does not accept for appId 23.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("game_key", "another-key");
        Result<LoginBean> result = new Result<>();
        ApiServiceManager.guestLogin(app, gameObserver(app, result), false);
        await(result);

        assertEquals(Integer.valueOf(10002), result.code);
        assertNull(result.data);
    }

    @Test
    public void refusedTokenOfTheGameOpensTheTokenErrorScreen() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> errors = new ArrayList<>();
        ApiServiceManager.tokenLogin(activity, "no-such-token", "10000001",
                new GameTokenLoginObserver(activity, 1, (code, msg) -> errors.add(code + msg)), false);
        // Waits for a started activity, not for the error callback: the refused token must open
        // ActivityLogin, and errors must stay empty.
        SdkTestBase.await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityLogin.class.getName(), intent.getComponent().getClassName());
        assertTrue(errors.isEmpty());
    }

    @Test
    public void refusedConnectionGivesMinusOneAndMovesToTheNextDomain() throws Exception {
        String deadUrl;
        // Binds a free port and closes it at once, so the URL points at a port with nothing
        // listening and the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            deadUrl = "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
        SdkManager.getInstance().getDomainConfig().setGameMainDomain(deadUrl);
        SdkManager.getInstance().getDomainConfig().setGameAssistDomains(Collections.singletonList(server.url()));
        // Precondition: before the call the user URL is the dead main domain.
        assertEquals(deadUrl, UrlConfig.getUserUrl());
        Result<LoginBean> result = new Result<>();
        ApiServiceManager.guestLogin(app, gameObserver(app, result), false);
        await(result);

        assertEquals(Integer.valueOf(-1), result.code);
        assertEquals("ConnectException", result.msg);
        assertNull(result.data);
        // After the failure the user URL has moved on to the first assist domain, which is the
        // stub server.
        assertEquals(server.url(), UrlConfig.getUserUrl());
    }
}
