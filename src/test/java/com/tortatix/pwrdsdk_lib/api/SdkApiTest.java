/*
 * Calls SdkApi and TrackEvents as a game would and checks the results against SdkTestBase's stub
 * server. It covers init with and without config assets, user info, device ids, languages,
 * translation, the location lookup and its cache, and role tracking. Tests that need a session
 * call initSdk and guestLogin first. Translate and location run without init, and
 * deviceIdsAndLanguages also checks the state before init.
 */
package com.tortatix.pwrdsdk_lib.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;

import com.google.gson.Gson;
import com.tortatix.pwrdsdk_lib.IPwrdSdkAPICallback;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.bean.UserInfo;
import com.tortatix.pwrdsdk_lib.core.SdkManager;
import com.tortatix.pwrdsdk_lib.record.RoleLoginIntervalStore;
import com.tortatix.pwrdsdk_lib.manager.LoggedEventManager;
import com.tortatix.pwrdsdk_lib.record.RoleLoginRecordReceiver;
import com.tortatix.pwrdsdk_lib.utils.LocaleUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * SdkApi and TrackEvents as the game calls them, against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkApiTest extends SdkTestBase {

    /** A game activity whose assets hold none of the config files. */
    public static class UnconfiguredActivity extends Activity {
        /**
         * Returns a newly constructed AssetManager in place of the activity's own, so config reads
         * from assets find nothing.
         */
        @Override
        public AssetManager getAssets() {
            try {
                return AssetManager.class.getConstructor().newInstance();
            } catch (Exception e) {
                // Without that constructor the test cannot run, so it fails at once.
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void initOnAConfiguredAppFetchesCachesAndInitialisesTheGateway() throws Exception {
        initSdk();
        assertTrue(SdkManager.getInstance().isInitialized());
        // The language list keeps this order: en, ko, ja, zh-TW.
        assertEquals(Arrays.asList("en", "ko", "ja", "zh-TW"), SdkManager.getInstance().getLanguages());
        assertEquals("stub-translate-key", LoggedEventManager.getInstance().getCachedConfig(activity).getGoogleTranslateKey());
        assertEquals(1, calls.size());
    }

    @Test
    public void initWithoutTheConfigFilesStopsWithoutCallback() throws Exception {
        Activity unconfigured = Robolectric.buildActivity(UnconfiguredActivity.class).setup().get();
        // The finish callback would add to calls, so an empty list shows it never ran.
        SdkApi.init(unconfigured, () -> calls.add("finish"), loginCallback, logoutCallback);
        assertTrue(calls.isEmpty());
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("pwrd_config is error")));
        // The missing config stops init before the login callback is stored or the SDK is marked
        // initialised.
        assertNull(SdkManager.getInstance().getLoginCallback());
        assertFalse(SdkManager.getInstance().isInitialized());
    }

    @Test
    public void userInfoTypesAndNamesTheUser() throws Exception {
        initSdk();
        assertNull(SdkApi.getUserInfo(activity));
        String uid = guestLogin().split(":")[1];
        UserInfo guest = SdkApi.getUserInfo(activity);
        // SdkApi shows the guest as ge with a generated name, while SdkManager keeps the raw type
        // 0.
        assertEquals("ge", guest.getType());
        assertEquals("Guest " + uid, guest.getName());
        assertEquals("0", SdkManager.getInstance().getUserInfo().getType());

        // Gson reads this lenient JSON: loginType 1, with third users of types 1 and 6.
        SdkManager.getInstance().setLoginBean(new Gson().fromJson("{uid:'7',token:'t',loginType:1,username:'Lin',"
                + "thirdUsers:[{thirdType:'1'},{thirdType:'6'}]}", LoginBean.class));
        // Converting twice must give the same result, so reading user info must not change the
        // stored login.
        for (int i = 0; i < 2; i++) {
            UserInfo third = SdkApi.getUserInfo(activity);
            assertEquals("third", third.getType());
            // The first third user's type 1 becomes line and type 6 becomes vk, and a missing
            // avatar comes back as an empty string.
            assertEquals("line", third.getThirdType());
            assertEquals("Lin", third.getName());
            assertEquals("", third.getAvatar());
            assertEquals("vk", third.getThirdUsers().get(1).getThirdType());
        }
    }

    @Test
    public void deviceIdsAndLanguages() throws Exception {
        Map<String, String> ids = SdkApi.getDFUniqueIDs(activity);
        // The map holds four ids, and udid stays the same between calls.
        assertEquals(4, ids.size());
        assertFalse(ids.get("ndid").isEmpty());
        assertEquals(ids.get("udid"), SdkApi.getDFUniqueIDs(activity).get("udid"));
        // Before initSdk the language list is empty.
        assertTrue(SdkApi.getLocalLanguages(activity).isEmpty());

        initSdk();
        // Config codes map to Locale constants, with zh-TW becoming TRADITIONAL_CHINESE.
        assertEquals(Arrays.asList(Locale.ENGLISH, Locale.KOREAN, Locale.JAPANESE, Locale.TRADITIONAL_CHINESE),
                SdkApi.getLocalLanguages(activity));
        SdkApi.setLanguage(activity, Locale.JAPAN);
        // setLanguage stores the locale that LocaleUtil reads back.
        assertEquals(Locale.JAPAN, LocaleUtil.getLocale(activity));
    }

    @Test
    public void translateFetchesTheConfigThenTranslates() throws Exception {
        List<String> results = new ArrayList<>();
        // There is no initSdk here, so translate is expected to fetch the config itself before
        // translating.
        SdkApi.translate(activity, "hello", new IPwrdSdkAPICallback.IPwrdTranslateCallback() {
            public void onSuccess(String text) {
                results.add(text);
            }

            public void onFail(String message) {
                results.add("fail:" + message);
            }
        });
        await(() -> !results.isEmpty());
        assertEquals(Arrays.asList("[en] hello"), results);
    }

    @Test
    public void locationComesFromTheIpLookupThenFromTheCache() throws Exception {
        List<HashMap<String, String>> results = new ArrayList<>();
        IPwrdSdkAPICallback.IPwrdGetUserLocationInfoCallback callback = results::add;
        SdkApi.getUserLocationInfo(activity, callback);
        await(() -> results.size() == 1);
        assertEquals("localhost", results.get(0).get("city"));
        // The country code is expected to match the JVM's default locale.
        assertEquals(Locale.getDefault().getCountry(), results.get(0).get("countryCode"));

        // With the server gone, the second answer can only come from the cache.
        server.stop();
        server = null;
        SdkApi.getUserLocationInfo(activity, callback);
        await(() -> results.size() == 2);
        assertEquals(results.get(0), results.get(1));
    }

    @Test
    public void roleEventsReachTheLogEndpointOnlyAfterLogin() throws Exception {
        initSdk();
        // This is sent before any login, so the role must never reach the log endpoint.
        TrackEvents.trackRoleCreate(activity, "s1", "Server 1", "refused-role", "Ann", "1", "0");
        guestLogin();
        TrackEvents.trackRoleCreate(activity, "s1", "Server 1", "role-1", "Ann", "1", "0");
        TrackEvents.trackEvent(activity, "gameEvent", new HashMap<>());
        // Events are matched in their string form, so the checks look for substrings.
        await(() -> server.events().toString().contains("gameEvent") && server.events().toString().contains("role-1"));
        assertFalse(server.events().toString().contains("refused-role"));

        // The role login alarm records the role the game last logged in, then refreshes the interval.
        TrackEvents.trackRoleLogin(activity, "s1", "Server 1", "role-2", "Ann", "1", "0");
        // Calls the receiver directly in place of the alarm firing.
        new RoleLoginRecordReceiver().onReceive(activity, new Intent());
        // Waits for the automatic role-login event, marked auto 1, and a positive stored interval.
        await(() -> server.events().toString().contains("\"auto\":\"1\"") && RoleLoginIntervalStore.get() > 0);
        assertTrue(server.events().toString().contains("role-2"));
    }
}
