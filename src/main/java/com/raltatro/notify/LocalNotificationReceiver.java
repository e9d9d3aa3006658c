/*
 * Turns an alarm broadcast scheduled by LocalNotificationAPI into a visible notification.
 * onReceive reads the id and message from the intent and titles the notification with the app's
 * label, using the app's icon. A tap brings Cocos2dxActivity forward. The notification is posted
 * under that id, so the same tag can later cancel it.
 */
package com.raltatro.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.raltatro.framework.push.NotificationHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

public class LocalNotificationReceiver extends BroadcastReceiver {

    /**
     * Uses the label resource when the app declares one (labelRes nonzero); otherwise it falls
     * back to the plain non-localized label.
     */
    public String getApplicationName(final Context context) {
        final ApplicationInfo applicationInfo = context.getApplicationInfo();
        final int stringId = applicationInfo.labelRes;
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
    }

    /**
     * Loads the launcher activity's class, logging if it cannot be found, then returns the
     * application icon's resource id, which becomes the small icon.
     */
    public int getIcon(Context context) {

        String packageName = context.getApplicationContext().getPackageName();
        PackageManager pm = context.getApplicationContext().getPackageManager();
        Intent launchIntent = pm.getLaunchIntentForPackage(packageName);
        String className = launchIntent.getComponent().getClassName();
        if (className != null)
        {
            try
            {
                // Loading the class associate with the launcher(MainActivity)
                Class.forName(className);

            }
            catch (ClassNotFoundException e)
            {
                Log.i("LocalNotificationReceiver", "Throw exception when try to get the main class.");
                e.printStackTrace();
            }
        }

        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getApplicationContext().getPackageManager().getApplicationInfo(
                    packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // the int value of icon of application

        return appInfo.icon;

    }
    @Override
    public void onReceive(Context context, Intent intent) {
        // Defaults to 0 when the extra is missing; the same id lets cancellation by tag remove the
        // notification.
        int notificationId = intent.getIntExtra("notification_id", 0);
        String message = intent.getStringExtra("message");
        String title = this.getApplicationName(context);

        Intent mainIntent = new Intent(context, Cocos2dxActivity.class);
        // REORDER_TO_FRONT brings an existing instance of the activity to the top instead of
        // starting another one.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        // Request code 0 together with UPDATE_CURRENT means every notification shares one content
        // PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, mainIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        int smallIconId = getIcon(context);

        // Posted on NotificationHelper's channel, which getInstance creates from API 26.
        NotificationHelper.getInstance(context.getApplicationContext());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationHelper.CHANNEL_ID);
        builder.setContentTitle(title);
        builder.setContentText(message);
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
        builder.setSmallIcon(smallIconId);
        builder.setTicker(message);
        // Tapping the notification also removes it.
        builder.setAutoCancel(true);
        // Turns on the system default sound, vibration and lights.
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setContentIntent(pendingIntent);

        Log.d("LocalNotificationReceiver", "message="+message);

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(notificationId, builder.build());
    }

}
