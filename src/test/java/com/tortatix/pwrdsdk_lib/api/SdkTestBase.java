package com.tortatix.pwrdsdk_lib.api;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tortatix.pwrdsdk_base.App;
import com.tortatix.pwrdsdk_base.config.AppConfig;
import com.tortatix.pwrdsdk_base.util.FastClickUtil;
import com.tortatix.pwrdsdk_base.util.FileUtil;
import com.tortatix.pwrdsdk_lib.IPwrdSdkAPICallback;
import com.tortatix.pwrdsdk_lib.core.SdkManager;
import com.tortatix.pwrdsdk_lib.db.AccountDbManager;
import com.tortatix.pwrdsdk_lib.db.AccountInfo;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import stubserver.StubServer;

/**
 * A game activity pointed at the stub server, with callbacks that record what the SDK tells it.
 */
public abstract class SdkTestBase {
    protected StubServer server;
    protected Activity activity;
    /** "login:uid:token:extra", "fail:code", "cancel", "logout:tag", "finish", in order. */
    protected final List<String> calls = new ArrayList<>();

    protected final IPwrdSdkAPICallback.IPwrdLoginCallback loginCallback = new IPwrdSdkAPICallback.IPwrdLoginCallback() {
        public void onDisagreePrivacy() {
            calls.add("disagree");
        }

        public void onLoginSuccess(String uid, String token, String extra) {
            calls.add("login:" + uid + ":" + token + ":" + extra);
        }

        public void onLoginFail(int code, String message, String extra) {
            calls.add("fail:" + code);
        }

        public void onLoginCancel() {
            calls.add("cancel");
        }
    };

    protected final IPwrdSdkAPICallback.IPwrdLogoutCallback logoutCallback = new IPwrdSdkAPICallback.IPwrdLogoutCallback() {
        public void onLogoutSuccess(String tag) {
            calls.add("logout:" + tag);
        }

        public void onLogoutFail(int code, String message) {
            calls.add("logoutFail:" + code);
        }
    };

    @Before
    public void startServer() throws Exception {
        App.init(RuntimeEnvironment.getApplication());
        server = StubServer.start(0);
        JsonObject config = JsonParser.parseString(FileUtil.streamToString(
                RuntimeEnvironment.getApplication().getAssets().open(AppConfig.CONFIG_FILE))).getAsJsonObject();
        config.addProperty("google_translate_url", server.url() + "language/translate/v2");
        setConfig(config);
        DomainConfigs.setGameDomains(server.url(), null);
        DomainConfigs.setGatewayDomain(server.url(), null);
        DomainConfigs.setDfgaDomains(server.url(), new String[]{server.url()});
        SdkManager.getInstance().clearUserInfo();
        SdkManager.getInstance().setGatewayInitialized(false);
        SdkManager.getInstance().setLoginCallback(null);
        SdkManager.getInstance().cacheTranslations(null);
        SdkManager.getInstance().setLanguages(null);
        forgetSavedAccounts();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A fresh tag, so no call of an earlier test counts as a fast repeat of this test's first one.
        FastClickUtil.isFastClick(toString());
    }

    /** The uids of the accounts saved in Room. */
    protected static List<String> savedUids() throws InterruptedException {
        List<String> uids = new ArrayList<>();
        boolean[] done = {false};
        AccountDbManager.getInstance().getAllAccounts(new Observer<List<AccountInfo>>() {
            public void onSubscribe(Disposable d) {
            }

            public void onNext(List<AccountInfo> accounts) {
                for (AccountInfo account : accounts) {
                    uids.add(account.getUid());
                }
            }

            public void onError(Throwable e) {
                throw new AssertionError(e);
            }

            public void onComplete() {
                done[0] = true;
            }
        });
        await(() -> done[0]);
        return uids;
    }

    /** Removes every saved account (the database outlives each test), as on a first launch. */
    public static void forgetSavedAccounts() throws InterruptedException {
        for (String uid : savedUids()) {
            AccountDbManager.getInstance().removeAccountByUid(uid);
        }
        // The database runs its tasks in order: this read follows the removals.
        assertTrue(savedUids().isEmpty());
    }

    /** Leaves no account or session behind for the next test. */
    @After
    public void stopServer() throws Exception {
        forgetSavedAccounts();
        SdkManager.getInstance().clearUserInfo();
        SdkManager.getInstance().onInit();
        if (server != null) {
            server.stop();
        }
        setConfig(null);
    }

    /** Hands AppConfig the given game config in place of the one it read from the assets (null: read again). */
    public static void setConfig(JsonObject config) throws Exception {
        Field field = AppConfig.class.getDeclaredField("sConfig");
        field.setAccessible(true);
        field.set(null, config);
    }

    /** Runs the main looper until the condition holds (at most 60 s, for a slow machine). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /** SdkApi.init as the game calls it, until finish() and the refreshed config are in. */
    protected void initSdk() throws InterruptedException {
        SdkApi.init(activity, () -> calls.add("finish"), loginCallback, logoutCallback);
        await(() -> calls.contains("finish") && !SdkManager.getInstance().getConfigJson().isEmpty());
    }

    /** A guest login through GamePlatform; returns the login callback's entry. */
    protected String guestLogin() throws InterruptedException {
        int before = calls.size();
        GamePlatform.guestLogin(activity, true);
        await(() -> calls.size() > before && calls.get(calls.size() - 1).startsWith("login:"));
        return calls.get(calls.size() - 1);
    }

    protected String lastCall(String prefix) {
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i).startsWith(prefix)) {
                return calls.get(i);
            }
        }
        return null;
    }
}
