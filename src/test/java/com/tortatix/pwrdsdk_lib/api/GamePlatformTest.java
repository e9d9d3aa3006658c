/*
 * Exercises GamePlatform, SdkApi.logout and UIPlatform.switchAccount through SdkTestBase's stub
 * server and helpers. It reads outcomes from the recorded calls, the saved uid list and
 * SdkManager's current user. Most results arrive on callbacks, so each check waits with await
 * before asserting. Third-party flows start a sign-in screen for a result, and signIn runs that
 * screen and feeds its result back through SdkLifecycle.
 */
package com.tortatix.pwrdsdk_lib.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.tortatix.pwrdsdk_lib.IPwrdSdkAPICallback;
import com.tortatix.pwrdsdk_lib.bean.DeviceToken;
import com.tortatix.pwrdsdk_lib.core.SdkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The game-drawn login calls, and logout, switch and delete, against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class GamePlatformTest extends SdkTestBase {

    @Test
    public void gameDrawnLoginsGiveTheServersAccount() throws Exception {
        initSdk();
        // guestLogin's result splits on ':'. The second field is the uid, the third a 32-digit hex
        // token and the fourth the login type.
        String[] guest = guestLogin().split(":");
        assertTrue(guest[2].matches("[0-9a-f]{32}"));
        assertEquals("guest", guest[3]);
        assertTrue(savedUids().contains(guest[1]));

        List<List<DeviceToken>> tokens = new ArrayList<>();
        GamePlatform.getDeviceToken(activity, new IPwrdSdkAPICallback.IPwrdGetDeviceTokenCallback() {
            public void onGetSuccess(List<DeviceToken> deviceTokens) {
                tokens.add(deviceTokens);
            }

            public void onGetFail() {
                tokens.add(null);
            }
        });
        await(() -> !tokens.isEmpty());
        assertEquals(guest[1], tokens.get(0).get(0).getUid());
        // The device token for a guest has type ge, although the login itself reported guest.
        assertEquals("ge", tokens.get(0).get(0).getType());

        // Clearing first means lastCall can only find this login's record.
        calls.clear();
        GamePlatform.loginByGame(activity, guest[2], guest[1], "guest", true);
        await(() -> lastCall("login:") != null);
        // The recorded login carries the given uid and token and ends in token.
        assertEquals("login:" + guest[1] + ":" + guest[2] + ":token", lastCall("login:"));

        List<String> newGuest = new ArrayList<>();
        GamePlatform.newGuestLogin(activity, guest[2], guest[1], true, (uid, token) -> newGuest.add(uid + ":" + token));
        // Waits for both the callback and the new_guest logout record, since either may come
        // first.
        await(() -> !newGuest.isEmpty() && calls.contains("logout:new_guest"));
        String newUid = newGuest.get(0).split(":")[0];
        assertNotEquals(guest[1], newUid);
        // Afterwards no user is current, and the saved uids hold only the new guest because the
        // old uid was dropped.
        assertNull(SdkManager.getInstance().getUserInfo());
        assertEquals(java.util.Arrays.asList(newUid), savedUids());
    }

    @Test
    public void logoutSwitchAndDeleteEndTheSession() throws Exception {
        initSdk();
        String uid = guestLogin().split(":")[1];
        SdkApi.logout(activity);
        await(() -> calls.contains("logout:logout"));
        assertNull(SdkManager.getInstance().getUserInfo());
        assertFalse(savedUids().contains(uid));

        guestLogin();
        UIPlatform.switchAccount(activity);
        // switchAccount records its logout without an await, so it happens before the call
        // returns.
        assertTrue(calls.contains("logout:ui_switch"));
        assertNull(SdkManager.getInstance().getUserInfo());

        uid = guestLogin().split(":")[1];
        List<String> failures = new ArrayList<>();
        GamePlatform.deleteAccount(activity, (code, message) -> failures.add(code + message));
        await(() -> calls.contains("logout:delete_user"));
        // The callback only reports failures, so it must stay empty while the delete logs the user
        // out.
        assertTrue(failures.isEmpty());
        assertNull(SdkManager.getInstance().getUserInfo());
        assertFalse(savedUids().contains(uid));
    }

    /** Runs the sign-in screen the SDK started and hands its result back as the game's activity does. */
    private void signIn() throws Exception {
        // Runs queued main-thread work so the started activity is recorded. If nothing was
        // started, started is null and the next line throws.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Builds the started screen from its class name and intent and runs only create, so the
        // screen must have set its result by then.
        Activity screen = Robolectric.buildActivity(Class.forName(started.intent.getComponent().getClassName())
                .asSubclass(Activity.class), started.intent).create().get();
        // Forwards the request code, result code and data as the game's onActivityResult would.
        SdkLifecycle.dispatchActivityResult(started.requestCode, shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
    }

    @Test
    public void thirdIdentityIsBoundCheckedAndLogsInToTheSameAccount() throws Exception {
        initSdk();
        String[] guest = guestLogin().split(":");
        List<String> results = new ArrayList<>();
        GamePlatform.bindThird(activity, guest[1], guest[2], "line", true, new IPwrdSdkAPICallback.IPwrdThirdBindCallback() {
            public void onBindSuccess(String uid, String token) {
                results.add(uid + ":" + token);
            }

            public void onBindFail(int code, String message) {
                results.add("fail:" + code);
            }
        });
        // The sign-in completes the bind, and the callback then gets the guest's own uid and
        // token.
        signIn();
        await(() -> results.size() == 1);
        IPwrdSdkAPICallback.IPwrdCheckThirdUserCallback check = new IPwrdSdkAPICallback.IPwrdCheckThirdUserCallback() {
            public void onCheckSuccess(String uid, String type, String name, String avatar) {
                results.add(uid + ":" + type);
            }

            public void onCheckIsNull() {
                results.add("none");
            }

            public void onCheckFail(int code, String message) {
                results.add("fail:" + code);
            }
        };
        // The line identity just signed in is reused; twitter signs in anew and has no account.
        GamePlatform.checkThirdUser(activity, "line", false, check);
        await(() -> results.size() == 2);
        Thread.sleep(600); // past the fast-click guard
        GamePlatform.checkThirdUser(activity, "twitter", true, check);
        signIn();
        await(() -> results.size() == 3);
        // Expected in order: the bind result, the line check naming the guest's uid, and none for
        // twitter.
        assertEquals(java.util.Arrays.asList(guest[1] + ":" + guest[2], guest[1] + ":line", "none"), results);

        SdkApi.logout(activity);
        await(() -> calls.contains("logout:logout"));
        // Logs out first and then clears, so the awaited login record comes from thirdLogin alone.
        calls.clear();
        GamePlatform.thirdLogin(activity, "line", false);
        signIn();
        await(() -> lastCall("login:") != null);
        // The third login lands on the guest's uid with a 32-digit hex token, marked third.
        assertTrue(lastCall("login:").matches("login:" + guest[1] + ":[0-9a-f]{32}:third"));
    }
}
