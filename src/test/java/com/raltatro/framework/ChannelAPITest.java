/*
 * End-to-end Robolectric tests that drive ChannelAPI from an example game activity wired to a
 * fresh stub server. They cover init, login, products, payment, language, tracking, sharing, web
 * pages, help, account switch, push polling and messaging, permissions and the store jump. Most
 * results are read by awaiting the named engine event the SDK raises. Side effects are checked
 * through Robolectric shadows of the package manager, notification manager and activity.
 */
package com.raltatro.framework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.firebase.messaging.RemoteMessage;
import com.raltatro.framework.push.EMAMessagingService;
import com.raltatro.framework.push.NotificationHelper;
import com.raltatro.framework.push.PollingService;
import com.raltatro.framework.push.SPHelper;
import com.tortatix.pwrdsdk_base.util.PreferenceUtil;
import com.tortatix.pwrdsdk_lib.api.SdkTestBase;

import example.game.ExampleGame;
import example.game.ExampleGameActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowResolveInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import stubserver.StubServer;

/** The example game through ChannelAPI against the stub server; results come back as engine events. */
@RunWith(RobolectricTestRunner.class)
public class ChannelAPITest {
    /**
     * Started on a free port before each test and stopped after it, so no server state carries
     * between tests.
     */
    private StubServer server;
    private ExampleGameActivity game;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        game = ExampleGame.start(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void gameCallsReachTheSdkAndItsResultsComeBackAsEngineEvents() throws Exception {
        // The init result arrives asynchronously as an event; afterwards getInitState reports 0.
        assertEquals("success", ExampleGame.await(ChannelAPI.CHANNEL_INIT_EVENT));
        assertEquals(0, ChannelAPI.getInitState());
        ChannelAPI.login();
        // The login event is raised only after the helper completes the SDK's own login screen.
        ExampleGame.loginThroughSdkScreen();
        JSONObject login = new JSONObject(ExampleGame.await(ChannelAPI.CHANNEL_LOGIN_EVENT));
        // Only the shapes are checked: an eight-digit account and a token of 32 lowercase hex
        // characters.
        assertTrue(login.getString("account").matches("\\d{8}"));
        assertTrue(login.getString("accessToken").matches("[0-9a-f]{32}"));
        assertTrue(ChannelAPI.getUserInfo().contains(login.getString("account")));

        ChannelAPI.getProductList("{\"productIds\":[\"gem_60\"]}");
        JSONObject products = new JSONObject(ExampleGame.await(ChannelAPI.CHANNEL_PRODUCT_LIST_EVENT));
        assertEquals(0, products.getInt("ret"));
        // The product list event wraps a ret code, 0 on success, and a data array whose entries
        // include the price with its currency symbol.
        assertEquals("$0.99", products.getJSONArray("data").getJSONObject(0).getString("price_with_symbol"));
        ChannelAPI.pay("{\"productId\":\"gem_60\",\"orderId\":\"cp-1\",\"roleId\":\"r1\",\"serverId\":\"s1\","
                + "\"sendGoodsUrl\":\"\",\"extraInfo\":\"\"}");
        // The pay call starts a screen; opening it lets the purchase finish, and the pay event
        // then reports 1.
        ExampleGame.openStartedScreen();
        assertEquals("1", ExampleGame.await(ChannelAPI.CHANNEL_PAY_EVENT));

        ChannelAPI.setSDKLanguage(ChannelAPI.LANGUAGE_KOREAN);
        // The language constant is stored as the two-letter code under the game-language
        // preference key.
        assertEquals("ko", PreferenceUtil.get("preference_param_game_set_language"));
        // Counting the events first makes the wait below pass only once the role event has added
        // at least one more.
        int before = server.events().size();
        ChannelAPI.roleTrackEvent("{\"eventName\":\"Create_role\",\"roleId\":\"r1\",\"serverId\":\"s1\",\"vip\":\"0\","
                + "\"level\":\"1\",\"ip\":\"\",\"port\":\"\"}");
        ExampleGame.idleUntil(() -> server.events().size() > before);
        ComponentName line = new ComponentName("jp.naver.line.android", "jp.naver.line.android.Share");
        // Registering an activity with a plain-text SEND filter under the share target's package
        // makes that package resolvable for the share call.
        shadowOf(game.getPackageManager()).addActivityIfNotPresent(line);
        IntentFilter sendText = new IntentFilter(Intent.ACTION_SEND, "text/plain");
        sendText.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(game.getPackageManager()).addIntentFilterForActivity(line, sendText);
        // Drains the for-result intents left over from the purchase, so the next one read is the
        // share's.
        while (shadowOf(game).getNextStartedActivityForResult() != null) {
            continue; // the store's purchase screen
        }
        // platformType 3 selects the share app registered above; the started intent must target
        // that package.
        ChannelAPI.share("{\"platformType\":3,\"shareType\":2,\"content\":\"https://example.com/game\"}");
        ShadowActivity.IntentForResult share = shadowOf(game).getNextStartedActivityForResult();
        assertEquals("jp.naver.line.android", share.intent.getPackage());
        // Feeding RESULT_OK back to the activity completes the share and raises the success event.
        shadowOf(game).receiveResult(share.intent, Activity.RESULT_OK, null);
        assertEquals("success", ExampleGame.await(ChannelAPI.CHANNEL_SHARE_EVENT));
        ChannelAPI.openURL("{\"url\":\"" + server.url() + "help.html\"}");
        ExampleGame.idle();
        // The page opens in a WebView somewhere under the decor view; webViewIn finds it, and its
        // last loaded URL must be the help page.
        assertTrue(shadowOf(webViewIn(game.getWindow().getDecorView())).getLastLoadedUrl().contains("help.html"));
        ChannelAPI.openAIHelpWithType("{\"type\":2,\"roleId\":\"r1\",\"roleName\":\"Hero\",\"serverId\":\"s1\"}");
        // For the help type 2 call, the test requires only that some alert dialog appears.
        ExampleGame.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        ChannelAPI.switchAccount();
        // Switching account raises its event with an empty payload and leaves the SDK logged out.
        assertEquals("", ExampleGame.await(ChannelAPI.CHANNEL_SWITCH_ACCOUT_EVENT));
        assertFalse(ChannelAPI.isLogin());
    }

    @Test
    public void aDuePushEntryIsShownByThePollingServiceUntilItClosesAndAnFcmMessageIsShown() throws Exception {
        ChannelAPI.startPushService();
        ExampleGame.idle();
        // Starting push starts PollingService through an intent with its action; that same intent
        // builds the service below.
        Intent polling = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(PollingService.ACTION, polling.getAction());
        // With time 0 the entry is already due, so the service shows it on its first pass.
        ChannelAPI.savePushData("{\"pushType\":5,\"msg\":\"Come back for your gift\",\"title\":\"Daily gift\","
                + "\"time\":0,\"UTC\":8,\"dataType\":1,\"className\":\"example.game.ExampleGameActivity\"}");
        ExampleGame.idleUntil(SPHelper::hasData);
        // An entry it cannot read is dropped, and the due one is still shown.
        SPHelper.save("1", "{}");
        ServiceController<PollingService> service = Robolectric.buildService(PollingService.class, polling).create();
        // The store empties once the service has shown the due entry and dropped the unreadable
        // one.
        SdkTestBase.await(() -> !SPHelper.hasData());
        NotificationManager notifications = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        // pushType 5 becomes the notification id.
        Notification shown = shadowOf(notifications).getNotification(5);
        assertEquals("Daily gift", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back for your gift", shown.extras.getString(Notification.EXTRA_TEXT));
        // Closed while it sleeps between passes, the service ends its polling thread.
        Thread thread = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getClass().getName().endsWith("PollingService$PollingThread")).findFirst().get();
        // The polling thread is found by its nested class name; waiting for TIMED_WAITING makes
        // the close below land during its sleep.
        SdkTestBase.await(() -> thread.getState() == Thread.State.TIMED_WAITING);
        ChannelAPI.closePushService();
        assertEquals(PollingService.ACTION, shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getAction());
        service.destroy();
        // After destroy the thread must end on its own; await fails the test if it stays alive.
        SdkTestBase.await(() -> !thread.isAlive());
        ChannelAPI.savePushData("{\"pushType\":6,\"msg\":\"Weekly boss\",\"title\":\"Boss\",\"time\":72000,\"UTC\":8,"
                + "\"dataType\":2,\"className\":\"example.game.ExampleGameActivity\"}");
        // The store was empty after the poll, so at least two entries here come from this single
        // dataType 2 request.
        ExampleGame.idleUntil(() -> SPHelper.getAll().size() >= 2);
        List<Long> weekly = new ArrayList<>();
        for (Object entry : SPHelper.getAll().values()) {
            weekly.add(new JSONObject(entry.toString()).getLong("time"));
        }
        // The two stored times differ by exactly one week, 7*24*3600 = 604800 seconds.
        assertEquals(7 * 24 * 3600, Math.abs(weekly.get(0) - weekly.get(1)));

        EMAMessagingService fcm = Robolectric.buildService(EMAMessagingService.class).create().get();
        fcm.onMessageReceived(new RemoteMessage("sender", new HashMap<String, String>(), null));
        // A message with no notification payload shows nothing under id 0.
        assertNull(shadowOf(notifications).getNotification(0));
        fcm.onMessageReceived(new RemoteMessage("sender", new HashMap<String, String>(),
                new RemoteMessage.Notification("Guild war", "Starts in 10 minutes")));
        // A notification payload is shown under id 0, with its body as the text.
        Notification fcmShown = shadowOf(notifications).getNotification(0);
        assertEquals("Starts in 10 minutes", fcmShown.extras.getString(Notification.EXTRA_TEXT));
        // On the default channel, and a tap opens the game's launcher activity.
        assertEquals(NotificationHelper.CHANNEL_ID, fcmShown.getChannelId());
        assertEquals(ExampleGameActivity.class.getName(),
                shadowOf(fcmShown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /**
     * Depth-first search that returns the first WebView at or under the view, or null; the loop
     * runs only while the view is a ViewGroup.
     */
    private static WebView webViewIn(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webViewIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void storagePermissionsGrantedSendTheEventAndADenialShowsItsDialog() throws Exception {
        // requestPermissions asks for both storage permissions when neither is granted, and only
        // for the missing one later.
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        ChannelAPI.requestPermissions();
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        assertArrayEquals(storage, request.requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        // The result is delivered by hand; the shadow grant above makes the later permission check
        // agree with it.
        game.onRequestPermissionsResult(request.requestCode, storage,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Running 300 ms of main-looper time lets any delayed reaction to the result execute
        // before the event is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("success", ExampleGame.await(ChannelAPI.CHANNEL_REQUEST_PREMISSIONS_EVENT));
        assertTrue(ChannelAPI.checkPermissions());

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(storage[1]);
        assertFalse(ChannelAPI.checkPermissions());
        ChannelAPI.requestPermissions();
        request = shadowOf(game).getLastRequestedPermission();
        // With read still granted, only write is requested again.
        assertArrayEquals(new String[] {storage[1]}, request.requestedPermissions);
        game.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's positive button opens the app's details page in system settings.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, ExampleGame.nextStartedActivity().getAction());

        // The game's store page opens in the Play Store app.
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + game.getPackageName()))
                .setPackage("com.android.vending");
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(store,
                ShadowResolveInfo.newResolveInfo("Play Store", "com.android.vending", "Store"));
        ChannelAPI.jumpToAppShop();
        Intent started = ExampleGame.nextStartedActivity();
        // Data and package are joined into one string, so a failure shows both; the intent must
        // carry the market URI and target the store app package.
        assertEquals(store.getData() + " com.android.vending", started.getData() + " " + started.getPackage());
    }
}
