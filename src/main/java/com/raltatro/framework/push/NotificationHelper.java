/*
 * Process-wide helper that wraps the first Context it is given, creates the "default" channel on
 * API 26 and above, and builds and posts launcher-style notifications. The channel exists only
 * after getInstance has run once, so that call must come before anything is posted on CHANNEL_ID.
 * getNotification returns null when the activity class cannot be loaded, and notify ignores a null
 * builder, so a bad class name shows nothing without an error. The NotificationManager is fetched
 * on first use and cached.
 */
package com.raltatro.framework.push;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

public class NotificationHelper extends ContextWrapper {
    public static final String CHANNEL_ID = "default";
    private static final String TAG = "NotificationHelper";
    private static final String CHANNEL_NAME = "Default Channel";
    private static final String CHANNEL_DESCRIPTION = "this is default channel!";

    /**
     * Created lazily with no locking; once it exists, the context passed to later getInstance
     * calls is ignored.
     */
    private static NotificationHelper mNotificationHelper;
    private NotificationManager mNotificationManager;
    private NotificationChannel mNotificationChannel;

    public static NotificationHelper getInstance(Context context) {
        if (mNotificationHelper == null) {
            mNotificationHelper = new NotificationHelper(context);
        }
        return mNotificationHelper;
    }

    private NotificationHelper(Context context) {
        super(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            mNotificationChannel.setDescription(CHANNEL_DESCRIPTION);
            getNotificationManager().createNotificationChannel(mNotificationChannel);
        }
    }

    /**
     * Builds a notification that opens activityName as a launcher entry, or returns null if that
     * class cannot be loaded. The context argument only supplies the package for the icon lookup;
     * the intent and the builder use the wrapped context.
     */
    public Notification.Builder getNotification(Context context, String activityName, String title, String body) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
            // Below API 26 there are no channels, so priority sets how prominently the
            // notification appears.
            builder.setPriority(Notification.PRIORITY_DEFAULT);
        }
        Class activityClass = null;
        try {
            activityClass = Class.forName(activityName);
        } catch (Exception e) {
            Log.e(TAG, "ClassNotFoundException,ignore it,catched");
        }
        if (null == activityClass) {
            return null;
        }

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(new ComponentName(this, activityClass));
        // NEW_TASK is required because the activity may be started from a non-activity context,
        // such as the polling service.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // Request code 0 and no flags but FLAG_IMMUTABLE mean an equal intent reuses the existing
        // PendingIntent rather than creating a new one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(pendingIntent);
        builder.setContentTitle(title);
        builder.setContentText(body);
        // An icon id of 0 results when the package has no drawable named app_icon.
        int icon_app = context.getResources().getIdentifier("app_icon", "drawable", context.getPackageName());
        builder.setSmallIcon(icon_app);
        builder.setFullScreenIntent(null, true);
        builder.setAutoCancel(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Public visibility shows the full title and text on the lock screen.
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        }
        return builder;
    }

    /**
     * Does nothing for a null builder, which is what getNotification returns for a class it cannot
     * load.
     */
    public void notify(int id, Notification.Builder notification) {
        if (getNotificationManager() != null && notification != null) {
            getNotificationManager().notify(id, notification.build());
        }

    }

    /**
     * Below KITKAT this reports notifications as enabled without checking.
     */
    public boolean getNotificationsEnabled(Activity activity) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            return NotificationManagerCompat.from(activity).areNotificationsEnabled();
        }
        return true;
    }

    private NotificationManager getNotificationManager() {
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mNotificationManager;
    }

}
