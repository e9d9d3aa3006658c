/*
 * Runs ThirdLoginManager.login end to end under Robolectric against the platforms' sign-in classes
 * on the test class path. Those classes keep the signed-in account in shared preferences named
 * from the configured ids. The login helper does the system's part: it builds the screen that
 * login started, forwards a for-result answer through ActivityResultManager, then waits for a
 * callback. The config, the server and the installed WeChat package are rebuilt for each test, and
 * setSwitch flips static fields on the sign-in classes.
 */
package third.login.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.tortatix.pwrdsdk_lib.api.SdkTestBase.await;
import static com.tortatix.pwrdsdk_lib.api.SdkTestBase.setConfig;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.linecorp.linesdk.auth.LineAuthenticationActivity;
import com.nhn.android.naverlogin.ui.OAuthLoginActivity;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tortatix.pwrdsdk_base.App;
import com.twitter.sdk.android.core.identity.OAuthActivity;
import com.vk.api.sdk.auth.VKAuthActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import app.login.sdk.LoginInfo;
import external.activity.result.ActivityResultManager;
import stubserver.StubServer;

/**
 * ThirdLoginManager.login for each third type against the sign-in stand-ins: the stand-in's account
 * arrives in onLoginSuccess, a cancelled or failed sign-in in onLoginCancel / onLoginFail, and
 * missing config keys or no WeChat app fail before any sign-in starts.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginManagerTest {
    private static final String[] TYPES = {"line", "twitter", "wechat", "naver", "vk"};
    /**
     * Answers the WeChat API calls; setUp puts its url into wechat_api_host.
     */
    private StubServer server;
    /**
     * A fully set-up activity that login starts every screen from, so started activities are read
     * from its shadow.
     */
    private Activity host;

    @Before
    public void setUp() throws Exception {
        App.init(RuntimeEnvironment.getApplication());
        server = StubServer.start(0);
        JsonObject config = new JsonObject();
        // Each id or key below also names a preferences file in accountFile, so a change here must
        // be made there too.
        config.addProperty("line_channel_id", "1650000000");
        config.addProperty("twitter_key", "tw-key");
        config.addProperty("twitter_secret", "tw-secret");
        config.addProperty("wechat_app_id", "wx0123456789");
        config.addProperty("wechat_app_secret", "wx-secret");
        config.addProperty("wechat_api_host", server.url());
        config.addProperty("naver_oauth_client_id", "naver-client");
        config.addProperty("naver_oauth_client_secret", "naver-secret");
        config.addProperty("com_vk_sdk_AppId", "1000001");
        setConfig(config);
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // WeChat login needs com.tencent.mm installed; without it, login fails with a toast, as
        // the cancel test checks.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(host.getPackageManager()).installPackage(weChat);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        setConfig(null);
    }

    @Test
    public void eachTypeEndsInSuccessWithTheSignedInAccount() throws Exception {
        for (String type : TYPES) {
            Outcome outcome = login(type);
            assertEquals(type, "success", outcome.result);
            LoginInfo info = outcome.info;
            SharedPreferences account = host.getSharedPreferences(accountFile(type), 0);
            // WeChat's LoginInfo is derived rather than copied: stored id abc gives id u_abc and
            // username wechat_abc, with an empty email and avatar.
            if (type.equals("wechat")) {
                String id = account.getString("id", null);
                assertEquals("u_" + id, info.getId());
                assertEquals("wechat_" + id, info.getUsername());
                assertTrue(info.getToken().length() > 0);
                assertEquals("", info.getEmail());
                assertEquals("", info.getAvatar());
                continue;
            }
            // VK's username is the last name then the first name with no space, so last L and
            // first F give LF.
            String name = type.equals("vk") ? account.getString("last_name", null) + account.getString("first_name", null)
                    : account.getString("name", null);
            // VK keeps its id as an int, read with getInt and compared in string form.
            String id = type.equals("vk") ? String.valueOf(account.getInt("id", 0)) : account.getString("id", null);
            assertEquals(type, id, info.getId());
            assertEquals(type, account.getString("token", null), info.getToken());
            assertEquals(type, name, info.getUsername());
            assertEquals(type, account.getString("email", null), info.getEmail());
            assertEquals(type, account.getString("avatar", null), info.getAvatar());
        }
    }

    @Test
    public void cancelledSignInEndsInCancelAndFailedSignInOrNoWeChatAppInFail() throws Exception {
        for (String type : TYPES) {
            setSwitch(type, "cancelNext");
            // Twitter reports a cancelled authorisation as a failure; its platform has no cancel path.
            assertEquals(type, type.equals("twitter") ? "fail" : "cancel", login(type).result);
            setSwitch(type, "failNext");
            assertEquals(type, "fail", login(type).result);
        }
        shadowOf(host.getPackageManager()).deletePackage("com.tencent.mm");
        Outcome outcome = new Outcome();
        // The result is read right after login returns, with no await, so this failure is reported
        // synchronously.
        ThirdLoginManager.getInstance().login(host, "wechat", outcome);
        assertEquals("fail", outcome.result);
        assertEquals("WeChat is not installed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingConfigOrUnknownTypeFailsWithoutStarting() throws Exception {
        // An empty config lacks every key, so each known type must fail synchronously too, as must
        // the unknown facebook.
        setConfig(new JsonObject());
        for (String type : new String[]{"line", "twitter", "wechat", "naver", "vk", "facebook"}) {
            Outcome outcome = new Outcome();
            ThirdLoginManager.getInstance().login(host, type, outcome);
            assertEquals(type, "fail", outcome.result);
            assertNull(type, shadowOf(host).getNextStartedActivity());
        }
    }

    private Outcome login(String type) throws Exception {
        Outcome outcome = new Outcome();
        ThirdLoginManager.getInstance().login(host, type, outcome);
        // The stand-in's sign-in screen runs; a screen started for a result answers the host, which
        // hands the result on as SdkLifecycle.dispatchActivityResult does.
        ShadowActivity.IntentForResult forResult = shadowOf(host).getNextStartedActivityForResult();
        // Falls back to a plain start when login used startActivity; either way the intent names
        // the screen's class, which is built next.
        Intent intent = forResult != null ? forResult.intent : shadowOf(host).getNextStartedActivity();
        // Only create() is run, so the result read below is whatever the screen set by the end of
        // create().
        Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).create().get();
        if (forResult != null) {
            ActivityResultManager.getInstance().handleActivityResult(forResult.requestCode,
                    shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        }
        await(() -> outcome.result != null);
        return outcome;
    }

    /**
     * The preference file holding each platform's stored account: a prefix plus the id or key from
     * setUp's config. Any other type falls to VK's file.
     */
    private static String accountFile(String type) {
        switch (type) {
            case "line": return "linesdk.1650000000";
            case "twitter": return "twitter.tw-key";
            case "wechat": return "wechat.wx0123456789";
            case "naver": return "naver.naver-client";
            default: return "vk.1000001";
        }
    }

    /**
     * Sets a public static boolean such as cancelNext to true, by reflection, on the class paired
     * with type. An unknown type sets nothing, and a missing field throws NoSuchFieldException.
     */
    private static void setSwitch(String type, String name) throws Exception {
        // Kept in TYPES order, since the loop pairs them by index; WeChat's switch is on
        // WXAPIFactory rather than on a screen class.
        Class<?>[] standIns = {LineAuthenticationActivity.class, OAuthActivity.class, WXAPIFactory.class,
                OAuthLoginActivity.class, VKAuthActivity.class};
        for (int i = 0; i < TYPES.length; i++) {
            if (TYPES[i].equals(type)) {
                standIns[i].getField(name).setBoolean(null, true);
            }
        }
    }

    /**
     * Records the kind of the latest callback in result and, on success, its LoginInfo. A later
     * callback overwrites an earlier one, so each login uses a fresh Outcome.
     */
    private static class Outcome implements ThirdLoginCallback {
        String result;
        LoginInfo info;

        @Override
        public void onLoginSuccess(LoginInfo info) {
            this.info = info;
            result = "success";
        }

        @Override
        public void onLoginCancel() {
            result = "cancel";
        }

        @Override
        public void onLoginFail(@NonNull Throwable e) {
            result = "fail";
        }
    }
}
