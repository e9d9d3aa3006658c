/*
 * Registers roles for push through SdkApi.registerPwrdPush and reads them back from the stub
 * server by device id. The first registration reaches the server directly. The second opens an
 * agreement page that must be accepted before the role is sent. With the push terms flag off, the
 * third is sent without the page. FMPushService is fed a data message and a notification-only
 * message, and only the first becomes a notification.
 */
package com.tortatix.pwrdsdk_lib.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.TextView;

import com.brimemex.ea.R;

import com.google.firebase.messaging.RemoteMessage;
import com.tortatix.pwrdsdk_base.util.PreferenceUtil;
import com.tortatix.pwrdsdk_lib.api.SdkApi;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.push.FMPushService;
import com.tortatix.pwrdsdk_lib.ui.ActivityTransparent;
import com.tortatix.pwrdsdk_lib.utils.DeviceIdUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** A role registered for push on the server, after the agreement page; a data message shown as a notification. */
public class PushTest extends ServicesTestBase {

    @Test
    public void roleIsRegisteredWithTheFirebaseTokenThenAfterTheServersPushContractIsAgreedTo() throws Exception {
        initSdk();
        LoginBean user = login();
        SdkApi.registerPwrdPush(activity, "role-1", "server-1");
        // The server files roles under this device id, so it is the key for every lookup below.
        String ndid = DeviceIdUtil.getNdid(activity);
        await(() -> server.pushRole(ndid) != null);
        Map<String, String> role = server.pushRole(ndid);
        assertEquals(user.getUid() + " role-1 server-1", role.get("uid") + " " + role.get("gameRoleId") + " " + role.get("gameServerId"));
        // The push token sent is the one the SDK keeps in preferences.
        assertEquals(PreferenceUtil.getString("preference_param_push_token"), role.get("pushToken"));

        // With the token kept, the agreement page comes first and shows the server's push contract.
        pause();
        SdkApi.registerPwrdPush(activity, "role-2", "server-1");
        Activity page = Robolectric.buildActivity(ActivityTransparent.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("Allow the game to send you notifications?", ((TextView) page.findViewById(R.id.global_tv_push_hint)).getText().toString());
        // Clicking agree is what sends role-2; the wait below fails if the page does not register
        // it.
        page.findViewById(R.id.global_btn_push_agree).performClick();
        await(() -> "role-2".equals(server.pushRole(ndid).get("gameRoleId")));

        // With the terms flag off, the role is registered at once, without the page.
        PreferenceUtil.putBoolean("preference_param_push_terms", false);
        pause();
        SdkApi.registerPwrdPush(activity, "role-3", "server-1");
        await(() -> "role-3".equals(server.pushRole(ndid).get("gameRoleId")));
    }

    @Test
    public void dataMessageIsShownAndNotificationPayloadOnlyLogged() throws Exception {
        // The game's app icon (the large icon of the notification).
        activity.getApplicationInfo().icon = android.R.drawable.sym_def_app_icon;
        // Robolectric creates the service, so onMessageReceived can be called directly as Firebase
        // would.
        FMPushService service = Robolectric.setupService(FMPushService.class);
        Map<String, String> data = new HashMap<>();
        data.put("loc-key", "push_level_up");
        // loc-args is a JSON array filled into the text named by loc-key, giving "Hero reached
        // level 30" below.
        data.put("loc-args", "[\"Hero\",\"30\"]");
        service.onMessageReceived(new RemoteMessage("sender", data, null));
        service.onMessageReceived(new RemoteMessage("sender", Collections.emptyMap(),
                new RemoteMessage.Notification("title", "body")));

        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only the data message produces a notification; the notification-only message is just
        // logged.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        assertEquals("Hero reached level 30",
                shadowOf(manager).getAllNotifications().get(0).extras.getString("android.text"));

        service.onNewToken("token-2");
        // onNewToken keeps the new token under the same preference key that registration sends.
        assertEquals("token-2", PreferenceUtil.getString("preference_param_push_token"));
    }
}
