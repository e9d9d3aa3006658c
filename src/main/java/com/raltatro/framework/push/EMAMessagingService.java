/*
 * Handles Firebase Cloud Messaging callbacks by turning incoming notification payloads into a
 * system notification and storing refreshed registration tokens in the NotificationUtil singleton.
 * onMessageReceived pulls the title and body and passes them to sendNotification. sendNotification
 * resolves the app's launcher activity, builds a one-shot PendingIntent to it and posts on
 * NotificationHelper's channel. Messages without a notification part are only logged, so data-only
 * payloads are never shown.
 */
package com.raltatro.framework.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Binder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class EMAMessagingService extends FirebaseMessagingService
{
    private static final String TAG = "EMAMessagingService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        super.onMessageReceived(remoteMessage);
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        if (remoteMessage.getNotification() != null)
        {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
        else
        {
            return;
        }

        String messageTitle = remoteMessage.getNotification().getTitle();
        String messageBody = remoteMessage.getNotification().getBody();
        sendNotification(messageTitle, messageBody);
    }

    private void sendNotification(String titleHead, String stringDesc)
    {
        Log.d(TAG, "sendNotification");
        // Used below only as the package in which the app_icon drawable is looked up.
        String packageName = EMAMessagingService.this.getPackageManager().getNameForUid(Binder.getCallingUid());

        Class launcherClass = null;
        try
        {
            // The app's launcher activity, which tapping the notification opens.
            launcherClass = Class.forName(getPackageManager().getLaunchIntentForPackage(getPackageName()).getComponent().getClassName());
        }
        catch (Exception e)
        {
            Log.e(TAG, "ClassNotFoundException,ignore it,catched");
        }

        // No launch intent or an unloadable class leaves launcherClass null, and then nothing is
        // posted.
        if (null == launcherClass)
        {
            return;
        }
        Intent intent = new Intent(EMAMessagingService.this, launcherClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 is shared by every notification built here; FLAG_ONE_SHOT lets the intent
        // be sent only once.
        PendingIntent pi = PendingIntent.getActivity(EMAMessagingService.this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // getIdentifier returns 0 when that package has no drawable named app_icon.
        int icon_app = getResources().getIdentifier("app_icon", "drawable", packageName);

        // Posted on NotificationHelper's channel, which getInstance creates from API 26.
        NotificationHelper.getInstance(getApplicationContext());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(EMAMessagingService.this, NotificationHelper.CHANNEL_ID).setSmallIcon(icon_app).setContentTitle(titleHead)
                .setContentText(stringDesc).setAutoCancel(true).setSound(alarmSound).setContentIntent(pi);

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The fixed id 0 makes each new message replace the previous one posted here instead of
        // stacking.
        manager.notify(0, builder.build());
    }

    @Override
    public void onDeletedMessages()
    {
        super.onDeletedMessages();
        Log.d(TAG, "onDeletedMessages!!!!");
    }

    @Override
    public void onNewToken(String token)
    {
        Log.d(TAG, "Refreshed token: " + token);
        sendRegistrationToServer(token);
    }

    /**
     * Nothing here sends the token over the network; it only lands in NotificationUtil's in-memory
     * field and is lost with the process.
     */
    private void sendRegistrationToServer(String token)
    {
        try
        {
            Log.e(TAG, "token:" + token);
            NotificationUtil.getInstance().setFireBaseTokenId(token);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }
}
