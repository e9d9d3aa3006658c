/*
 * Receives Firebase Cloud Messaging traffic and turns data messages into local notifications.
 * Messages carrying a notification payload are only logged. For data-only messages, unless
 * PushUtils reports push as disabled, getMsgBody turns a string key and JSON arguments into
 * localized text. sendNotification then posts that text with the app icon and a tap action that
 * opens the app's launch activity. A new registration token from Firebase is stored through
 * PushTokenStore.
 */
package com.tortatix.pwrdsdk_lib.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.tortatix.pwrdsdk_base.config.AppConfig;
import com.tortatix.pwrdsdk_base.util.LogUtil;
import com.tortatix.pwrdsdk_lib.utils.LocaleUtil;
import com.tortatix.pwrdsdk_lib.utils.PushTokenStore;
import com.tortatix.pwrdsdk_lib.utils.PushUtils;

import java.util.Random;

public class FMPushService extends FirebaseMessagingService {

    public final static String TAG = "---FMPushService---";
    private static final Random mRandom = new Random(System.currentTimeMillis());


    /**
     * Above Lollipop the drawable is painted onto an ARGB_8888 bitmap of its intrinsic size, which
     * also works for drawables that are not bitmap files; older versions decode the resource
     * directly. The result becomes the notification's large icon.
     */
    private Bitmap drawableToBitmap(int drawableId) {

        Bitmap bitmap;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            Drawable drawable = getDrawable(drawableId);
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        } else {
            bitmap = BitmapFactory.decodeResource(getResources(), drawableId);
        }
        return bitmap;
    }

    /**
     * locKey names a string resource, read in the user's chosen locale. locArgs is a JSON
     * string array holding its format arguments. For example, "%1$s reached level %2$s" with
     * ["Hero","30"] gives "Hero reached level 30". Any failure returns "".
     */
    private String getMsgBody(String locKey, String locArgs) {
        String notifyMsg = "";
        try {
            Context localizedContext = LocaleUtil.createContext(this, LocaleUtil.getLocale(this));
            String[] arr = new Gson().fromJson(locArgs, String[].class);
            String xml = AppConfig.getString(localizedContext, locKey);
            // A format string needing more arguments than arr holds throws here; the catch then
            // leaves the body empty, which onMessageReceived treats as nothing to show.
            xml = String.format(xml, arr);
            notifyMsg = xml;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return notifyMsg;
    }

    private void sendNotification(String messageBody) {

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Launch intent of this package, so a tap opens the app's entry activity; CLEAR_TOP closes
        // activities above an existing instance of it.
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // A random request code here and a random notification ID at notify time give each message
        // its own PendingIntent and its own entry, so a new message does not replace the previous
        // one. FLAG_IMMUTABLE is required for apps targeting Android 12 and later.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, mRandom.nextInt(), intent, PendingIntent
                .FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        //创建Channel ID
        String HT_CHANNEL_ID = "notification";

        // The small icon uses the drawable named game_notification_icon and falls back to the app
        // icon when that lookup returns 0.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, HT_CHANNEL_ID)
                .setSmallIcon(AppConfig.getDrawableId(FMPushService.this, "game_notification_icon") == 0 ? getApplicationInfo().icon : AppConfig.getDrawableId(FMPushService.this, "game_notification_icon")) //设置小图标
                .setLargeIcon(drawableToBitmap(getApplicationInfo().icon))   //大图标
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(messageBody))
                .setContentText(messageBody)
                .setDefaults(Notification.DEFAULT_ALL)  //向通知添加声音、闪灯和振动效果
                .setAutoCancel(true);     // 设置这个标志当用户单击面板就可以让通知将自动取消
        builder.setContentIntent(pendingIntent);

        // From Android O every notification needs a channel; creating the same channel ID again on
        // each message keeps the existing channel rather than adding a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //通知渠道
            NotificationChannel mChannel = new NotificationChannel(HT_CHANNEL_ID, HT_CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.setShowBadge(true);
            notificationManager.createNotificationChannel(mChannel);
        }

        // 显示通知
        notificationManager.notify(mRandom.nextInt() /* ID of notification */, builder.build());
    }

    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {

        // Notification-payload messages are shown by the system while the app is in the background
        // and reach this method only in the foreground, where they are just logged.
        if (remoteMessage.getNotification() != null) {
            //通知消息
            RemoteMessage.Notification notification = remoteMessage.getNotification();
            LogUtil.info(TAG + "通知消息: title=" + notification.getTitle() + " ;body=" + notification.getBody());
        } else {
            if (!PushUtils.isPushDisabled(this)) {
                // Data消息
                LogUtil.info(TAG + "RemoteMessage.getData(): " + remoteMessage.getData());
                String locKey = remoteMessage.getData().get("loc-key");
                String locArgs = remoteMessage.getData().get("loc-args");
                LogUtil.info(TAG + "数据消息: loc_key=" + locKey + " ;loc_args=" + locArgs);

                String msgBody = getMsgBody(locKey, locArgs);
                // An empty body, from missing data keys or a failed lookup or format, posts
                // nothing.
                if (!TextUtils.isEmpty(msgBody)) {
                    sendNotification(msgBody);
                }
            }
        }

    }

    @Override
    public void onNewToken(String token) {

        if (token != null) {
            LogUtil.info(TAG + token);
            PushTokenStore.saveToken(this, token);
        } else {
            LogUtil.error(TAG + "Firebase token is null");
        }
    }
}
