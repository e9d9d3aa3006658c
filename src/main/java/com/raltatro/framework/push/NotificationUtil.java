/*
 * Holds the latest Firebase token in memory and schedules local pushes by writing JSON records
 * into SPHelper for PollingService to read later. savePushData turns its arguments into a due time
 * in seconds chosen by timecycle. A timecycle of 1 means time seconds from now, 2 means time
 * seconds after today's local midnight plus a second entry one week later, and any other value
 * means a single entry at today's midnight plus time. The save runs on a ThreadUtil background
 * thread, so the method returns before the entry is stored.
 */
package com.raltatro.framework.push;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.raltatro.framework.EMAUtil;
import com.raltatro.framework.ThreadUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationUtil {
    private static final String TAG = "NotificationUtil";
    /**
     * Created lazily with no locking, so two threads calling getInstance at once could each build
     * one.
     */
    private static NotificationUtil notificationUtil;

    public static NotificationUtil getInstance() {
        if (notificationUtil == null) {
            notificationUtil = new NotificationUtil();
        }
        return notificationUtil;
    }

    private String fireBaseTokenId;

    public String getFireBaseTokenId() {
        return fireBaseTokenId;
    }

    public void setFireBaseTokenId(String fireBaseTokenId) {
        this.fireBaseTokenId = fireBaseTokenId;
    }

    /**
     * synchronized covers only queuing the task; the background saves themselves can overlap.
     * className is stored as the activity that the notification will open, and UTC is an hour
     * offset.
     */
    public synchronized void savePushData(final Activity activity, final int pushtype, final String title, final String msg, final long time, final int UTC, final int timecycle, final String className) {
        Log.d(TAG, "savePushData msg:" + msg + " ,time: " + time);
        if (timecycle == 1) {
            ThreadUtil.runInSubThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        long stime = System.currentTimeMillis();
                        String stimeString = String.valueOf(stime);
                        // Cutting the last three digits turns milliseconds into seconds, e.g.
                        // 12345678 becomes 12345.
                        stimeString = stimeString.substring(0, stimeString.length() - 3);
                        if (!TextUtils.isEmpty(stimeString)) {
                            // time is an offset in seconds here, so a now of 12345 and a time of
                            // 600 give a due time of 12945.
                            long longTime = Long.valueOf(stimeString) + time;
                            Log.d(TAG, "savePushData overTime:" + longTime);
                            String pushString = getPushJson(className, pushtype, title, msg, longTime, timecycle);
                            Log.d(TAG, "savePushData pushString:" + pushString);
                            // The millisecond timestamp and the push type are the storage key, so
                            // pushes saved together keep their own entries. The due time lives
                            // only inside the JSON value.
                            SPHelper.save(stime + "_" + pushtype, pushString);
                        }

                    } catch (Exception e) {
                        Log.w(TAG, "savePushData - Exception:" + e.getLocalizedMessage());
                    }
                }
            });

        } else if (timecycle == 2) {
            ThreadUtil.runInSubThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String stimeString = EMAUtil.getTimestamp();
                        if (!TextUtils.isEmpty(stimeString)) {
                            long longTime = Long.valueOf(stimeString);
                            // Two entries are written: i = 0 for today's slot and i = 1 for the
                            // same slot 604800 seconds (one week) later.
                            for (int i = 0; i < 2; i++) {
                                long localTime = longTime + UTC * 60 * 60;
                                long secondsIntoDay = localTime % (24 * 60 * 60);
                                // The arithmetic treats the timestamp as seconds. With UTC = 8 and
                                // a timestamp of 100000, localTime is 128800 and secondsIntoDay is
                                // 42400, so midnight is 128800 - 42400 - 28800 = 57600, the UTC
                                // instant of local midnight.
                                long midnight = localTime - secondsIntoDay - UTC * 60 * 60;
                                long stmp = midnight + time;
                                if (i != 0) {
                                    stmp = stmp + (i * 7 * 24 * 60 * 60);
                                }
                                String pushString = getPushJson(className, pushtype, title, msg, stmp, timecycle);
                                // The _i suffix keeps the two entries apart even if both
                                // iterations read the same millisecond.
                                SPHelper.save(System.currentTimeMillis() + "_" + pushtype + "_" + i, pushString);
                            }
                        }
                    } catch (Exception e) {
                        Log.w(TAG, "savePushData - Exception:" + e.getLocalizedMessage());
                    }
                }
            });
        } else {
            ThreadUtil.runInSubThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String stimeString = EMAUtil.getTimestamp();
                        if (!TextUtils.isEmpty(stimeString)) {
                            long longTime = Long.valueOf(stimeString);
                            longTime = longTime + UTC * 60 * 60;
                            long secondsIntoDay = longTime % (24 * 60 * 60);
                            long midnight = longTime - secondsIntoDay - UTC * 60 * 60;
                            // A slot already past today is not moved to tomorrow; PollingService
                            // shows it at once if it is under 1800 seconds late and otherwise
                            // deletes it.
                            long stmp = midnight + time;
                            String pushString = getPushJson(className, pushtype, title, msg, stmp, timecycle);
                            SPHelper.save(System.currentTimeMillis() + "_" + pushtype, pushString);

                        }
                    } catch (Exception e) {
                        Log.w(TAG, "savePushData - Exception:" + e.getLocalizedMessage());
                    }
                }
            });
        }
        Log.i(TAG, "savePushData end:" + timecycle);
    }

    /**
     * The packagename field holds whatever class name the caller passed, which PollingService
     * hands to getNotification as the activity to open. type is written as a string, and
     * PollingService reads it back with getInt, which parses it.
     */
    private String getPushJson(String packagename, int pushtype, String title, String msg, long time, int timecycle) {
        JSONObject job = new JSONObject();
        try {
            job.put("type", pushtype + "");
            job.put("title", title);
            job.put("msg", msg);
            job.put("time", time);
            job.put("data", timecycle);
            job.put("packagename", packagename);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return job.toString();
    }


    // 定义事件接口
    private interface DataSaveCallBack {
        public void onSuccess(long time);
    }


}
