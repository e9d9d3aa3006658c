/*
 * Adds the payment gateway to the shared SDK test setup, initialised before each test against the
 * same server the SDK talks to, and resets the billing client's paid flag after each test. It also
 * gives subclasses three helpers: a guest login that becomes the SDK's current user, running the
 * purchase screen if the SDK launched one, and waiting out the SDK's repeated-call guard.
 */
package com.tortatix.pwrdsdk_lib.services;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.tortatix.gateway.gwsdk_library.GWSdkPlatform;
import com.tortatix.gateway.gwsdk_library.bean.param.InitParam;
import com.tortatix.gateway.gwsdk_library.pay.GooglePurchaseActivity;
import com.tortatix.pwrdsdk_lib.api.SdkTestBase;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.core.SdkManager;
import com.tortatix.pwrdsdk_lib.net.ApiServiceManager;
import com.tortatix.pwrdsdk_lib.net.observer.base.ActivityListResponseHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The SDK pointed at the stub server, with the gateway on its Google Play store stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServicesTestBase extends SdkTestBase {

    @Before
    public void setUpGateway() {
        // The gateway uses server.url(), so its requests reach the same server as the SDK's, with
        // a fixed app id and device id.
        GWSdkPlatform.getInstance().init(activity, new InitParam.Builder().setAppId(23).setDeviceId("device-1")
                .setUrl(server.url()).build());
    }

    @After
    public void unpaidStore() {
        // Clears the billing test flag so a value one test sets never reaches the next.
        BillingClient.setPaidForTest(false);
    }

    /** A guest login on the server made the SDK's current user. */
    protected LoginBean login() throws InterruptedException {
        // A one-slot array, because the anonymous handler can only write to an effectively final
        // local; await polls it until onSuccess fills it.
        LoginBean[] login = new LoginBean[1];
        ApiServiceManager.guestLogin(activity, new ActivityListResponseHandler<LoginBean>(activity) {
            @Override
            protected void onSuccess(LoginBean data) {
                login[0] = data;
            }

            @Override
            protected void onError(int code, String msg) {
                // Turns a login error into an AssertionError that carries the server's code and
                // message.
                throw new AssertionError(code + " " + msg);
            }

            @Override
            protected String getTag() {
                return "login";
            }
        }, false);
        await(() -> login[0] != null);
        // Sets the returned login as the SDK's current user, so later calls in the test run as
        // this guest.
        SdkManager.getInstance().setLoginBean(login[0]);
        return login[0];
    }

    /** Runs the store's purchase screen if the SDK started one. */
    protected void runPurchaseScreen() {
        Intent started = shadowOf(activity).getNextStartedActivity();
        // getNextStartedActivity consumes the intent, so an intent for any other activity is
        // dropped here and not built.
        if (started != null && GooglePurchaseActivity.class.getName().equals(started.getComponent().getClassName())) {
            Robolectric.buildActivity(GooglePurchaseActivity.class, started).setup();
        }
    }

    /** Lets the fast-click guards of the SDK's entry points pass again. */
    protected static void pause() throws InterruptedException {
        // Advances both the main looper's clock and the real clock by 600 ms, so a guard that
        // reads either one sees the interval has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Thread.sleep(600);
    }
}
