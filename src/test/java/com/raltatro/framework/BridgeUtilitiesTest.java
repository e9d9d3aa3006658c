/*
 * Robolectric tests for three game-facing helpers. The first covers crash reporting through the
 * Bugly client to a stub server. The second covers local notifications scheduled as alarms and
 * shown by their receiver. The third covers a server timestamp that keeps advancing with the
 * device clock. Before each test, setup initializes the SDK base and the Cocos2d-x helper against
 * a freshly built activity.
 */
package com.raltatro.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.dd.plist.NSDictionary;
import com.dd.plist.PropertyListParser;
import com.raltatro.framework.push.NotificationHelper;
import com.raltatro.notify.LocalNotificationAPI;
import com.tencent.bugly.crashreport.CrashReport;
import com.tortatix.pwrdsdk_base.App;
import com.tortatix.pwrdsdk_lib.api.SdkTestBase;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BridgeUtilitiesTest {
    private Application app;
    private Activity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        App.init(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Cocos2dxHelper.init(activity);
    }

    @Test
    public void crashReportsInitBuglyWithTheConfigAppIdPassUserDataAndReachTheServer() throws Exception {
        // Port 0 lets the stub server take any free port; its url() then points Bugly's upload
        // endpoint at it.
        StubServer server = StubServer.start(0);
        CrashReport.setServerUrl(server.url() + "rqd/async");
        CrashReportAPI.onCreateApplication(app);
        CrashReportAPI.setUserId("10000001");
        CrashReportAPI.putUserData("roleId", "r7");
        // Idling the main looper lets the work posted by init and the setters finish before the
        // getters are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("example0001", CrashReport.getAppID());
        assertEquals("10000001", CrashReport.getUserId());
        assertEquals("r7", CrashReport.getUserData(app, "roleId"));

        // A Lua error (category 6) goes up as Bugly's crash upload, command 830.
        CrashReportAPI.reportException(6, "", "attempt to index nil", "stack traceback:\n[string \"a.lua\"]:12: in main".getBytes());
        // Polls until some received report carries command 830; only then is the first report's
        // product id checked against the app id from the config.
        SdkTestBase.await(() -> server.crashReports().stream().anyMatch(report -> "830".equals(report.get("cmd").getAsString())));
        assertEquals("example0001", server.crashReports().get(0).get("prodid").getAsString());
        server.stop();
    }

    @Test
    public void localNotificationAlarmFiresTheReceiverAndCancelRemovesIt() throws Exception {
        LocalNotificationAPI.onCreate(activity);
        long now = System.currentTimeMillis();
        LocalNotificationAPI.showLocalNotification("{\"delay\":90,\"tag\":7,\"message\":\"Energy is full\"}");
        shadowOf(Looper.getMainLooper()).idle();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The delay is in seconds: 90 becomes an alarm about 90000 ms after the time read before
        // scheduling, with 5 s of slack.
        assertTrue(Math.abs(alarm.getTriggerAtMs() - (now + 90000)) < 5000);
        // Sending the alarm's PendingIntent fires it as the system would, delivering it to the
        // notification receiver.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The JSON tag becomes the notification id, so tag 7 is looked up as id 7.
        Notification shown = shadowOf(notifications).getNotification(7);
        assertEquals("Energy is full", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(NotificationHelper.CHANNEL_ID, shown.getChannelId());
        assertEquals(app.getResources().getIdentifier("app_icon", "drawable", app.getPackageName()), shown.getSmallIcon().getResId());

        LocalNotificationAPI.cancelLocalNotification(7);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(notifications).getNotification(7));
        // Cancelling by tag removes both the shown notification and its pending alarm.
        assertNull(alarms.getNextScheduledAlarm());

        // A string that is not JSON schedules nothing.
        LocalNotificationAPI.showLocalNotification("Energy is full");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(alarms.getNextScheduledAlarm());

        // Untagged ones keep their alarms when a new process counts its tags from 10000 again.
        LocalNotificationAPI.showLocalNotification("{\"delay\":60,\"message\":\"Daily reward\"}");
        Field autoTag = LocalNotificationAPI.class.getDeclaredField("autoTag");
        autoTag.setAccessible(true);
        // Writing the private static counter back to 10000 by reflection restarts the numbering as
        // a new process would; two alarms must then coexist.
        autoTag.setInt(null, 10000);
        LocalNotificationAPI.showLocalNotification("{\"delay\":120,\"message\":\"Guild war\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, alarms.getScheduledAlarms().size());
    }

    @Test
    public void timestampIsTheGateHostsServerTimeAdvancedByTheDeviceClock() throws Exception {
        StubServer server = StubServer.start(0);
        NSDictionary config = (NSDictionary) PropertyListParser.parse(app.getAssets().open("config.plist"));
        config.put("GateHosts_ASIA", server.url());
        PropertyListParser.saveAsXML(config, new File(app.getFilesDir(), "config.plist"));

        // getTimestamp(true) forces a fetch from the gate host written into the copied config. The
        // result is in seconds and must match the device clock within 5 s.
        long fetched = Long.parseLong(EMAUtil.getTimestamp(true));
        assertTrue(Math.abs(fetched - System.currentTimeMillis() / 1000) < 5);
        // Advancing the looper clock by 100 s must advance the cached server time by exactly 100
        // without another fetch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(100));
        assertEquals(fetched + 100, Long.parseLong(EMAUtil.getTimestamp()));
        server.stop();
        // A failed forced fetch keeps counting from the last server time.
        assertEquals(fetched + 100, Long.parseLong(EMAUtil.getTimestamp(true)));
    }
}
