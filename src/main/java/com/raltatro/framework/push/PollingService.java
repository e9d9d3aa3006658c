/*
 * Background service whose thread wakes every minute, scans each entry SPHelper holds and posts or
 * discards the scheduled pushes written by NotificationUtil. An entry is shown through
 * NotificationHelper when its due time has passed by less than 1800 seconds. It is removed once
 * shown or once it is more than 1800 seconds late, and entries not yet due wait for a later pass.
 * onCreate initialises SPHelper before starting the thread, and onDestroy ends the loop by
 * clearing m_notifyThread and interrupting its sleep.
 */
package com.raltatro.framework.push;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

/**
 * 定时轮询服务
 */
public class PollingService extends Service {
    private static final String TAG = "PollingService";
    private static final int CHECK_TICK = 1000 * 60;
    public static final String ACTION = "com.raltatro.framework.push.PollingService";
    /**
     * volatile so that the thread sees onDestroy's null; the loop keeps running only while this
     * field still points to that thread.
     */
    private volatile PollingThread m_notifyThread = null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SPHelper.init(getApplication().getApplicationContext());
        m_notifyThread = new PollingThread();
        m_notifyThread.start();
        Log.i(TAG, "=======> onCreate...");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "=======> onStartCommand...");
        // The intent carries nothing read here; polling already runs from onCreate.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * notifyId is the entry's push type, so a new push of the same type replaces the one already
     * showing.
     */
    public void showNotification(int notifyId, String className, String title, String body) {

        Notification.Builder notification = NotificationHelper.getInstance(this).getNotification(this, className, title, body);
        NotificationHelper.getInstance(this).notify(notifyId, notification);

    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "PollingService onDestroy...");
        PollingThread thread = m_notifyThread;
        m_notifyThread = null;
        // The interrupt cuts the sleep short, and the loop then sees the cleared field and ends.
        thread.interrupt();
        super.onDestroy();
    }

    /**
     * Runs until the service is destroyed, which interrupts its sleep.
     */
    class PollingThread extends Thread {
        public void run() {
            Log.i(TAG, "PollingThread run!" + SPHelper.hasData());
            while (m_notifyThread == this) {
                String key = null;
                try {
                    if (SPHelper.hasData()) {
                        Map<String, ?> allData = SPHelper.getAll();
                        for (Map.Entry<String, ?> valueData : allData.entrySet()) {
                            key = valueData.getKey();
                            Log.d(TAG, "key:" + valueData.getKey() + " , value:" + valueData.getValue());
                            JSONObject jsonObject = new JSONObject(valueData.getValue().toString());
                            int notifyId = jsonObject.getInt("type");
                            String heading = jsonObject.getString("title");
                            String subHeading = jsonObject.getString("msg");
                            String packageName = jsonObject.getString("packagename");
                            long pushTime = jsonObject.getLong("time");
                            String stimeString = String.valueOf(System.currentTimeMillis());
                            // Milliseconds become seconds, the unit in which the stored due times
                            // are written.
                            stimeString = stimeString.substring(0, stimeString.length() - 3);
                            Log.d(TAG, "stime:" + stimeString);
                            if (!TextUtils.isEmpty(stimeString)) {
                                long secondsUntilDue = pushTime - Long.valueOf(stimeString);
                                Log.d(TAG, "booltime:" + secondsUntilDue);
                                // With a pushTime of 1000, a now of 1300 gives -300, so the entry
                                // is shown and removed; a now of 3000 gives -2000, so it is
                                // deleted; a now of 900 gives 100, so it waits. Exactly -1800
                                // matches neither branch and is deleted on the next pass.
                                if (secondsUntilDue <= 0 && secondsUntilDue > -1800) {
                                    showNotification(notifyId, packageName, heading, subHeading);
                                    SPHelper.remove(valueData.getKey());
                                    Log.i(TAG, "push message!");
                                } else if (secondsUntilDue < -1800) {
                                    SPHelper.remove(valueData.getKey());
                                    Log.i(TAG, "delete message!");
                                }
                            }
                        }
                    }
                    Log.d(TAG, "PollingService sleep...");
                    // The one-minute sleep starts only after a full scan, so a due push can appear
                    // up to about a minute late.
                    sleep(CHECK_TICK);
                } catch (InterruptedException e) {
                    Log.i(TAG, "PollingThread stopped");
                } catch (Exception e) {
                    e.printStackTrace();
                    // An entry that cannot be read or shown is dropped, so the next pass reaches
                    // the others.
                    if (key != null) {
                        SPHelper.remove(key);
                    }
                }
            }
        }
    }
}
