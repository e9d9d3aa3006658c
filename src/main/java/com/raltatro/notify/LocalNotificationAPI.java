/*
 * Schedules and cancels local notifications through AlarmManager, driven by JSON requests. Each
 * public entry point hands its work to the stored Activity's UI thread, so onCreate must run
 * before any of them. The private worker parses the JSON and works out a trigger time and an
 * optional repeat interval. It then records the tag in a private SharedPreferences file and
 * registers a broadcast for LocalNotificationReceiver. The tag serves as alarm identity,
 * notification id and preference key, which is how single and bulk cancellation find what to undo.
 */
package com.raltatro.notify;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Calendar;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalNotificationAPI {
    
    private static final String TAG = "LocalNotificationAPI";
    
    /**
     * Set by onCreate and used by every other method for the UI thread, the app context and system
     * services; a call made before onCreate dereferences null.
     */
    private static Activity mContext;
    
    /**
     * Tag used when the JSON has no "tag" or has tag 0. It counts up from 10000 in memory, past the
     * tags still saved, so a new process does not reuse a scheduled one.
     */
    private static int autoTag=10000;
    
    public static void onCreate(Activity activity){
        Log.d(TAG, "onCreate");
        mContext = activity;

    }

    /**
     * Expected keys: delay (seconds), tag and message, plus rep, year, month, week, day, hour and
     * minute when delay is 0.
     */
    public static void showLocalNotification(final String jsonStr){
        Log.d(TAG, "showLocalNotification");
        Log.d(TAG, "showLocalNotification jsonStr=" + jsonStr);
        mContext.runOnUiThread(new Runnable(){
            public void run(){
                _showLocalNotification(jsonStr);
            }
        });

    }

    public static void cancelLocalNotification(final int tag){
        Log.d(TAG, "cancelLocalNotification tag=" + tag);
        mContext.runOnUiThread(new Runnable(){
            public void run(){
                _cancelLocalNotification(tag);
            }
        });
    }

    public static void cancelAllLocalNotification(){
        mContext.runOnUiThread(new Runnable(){
            public void run(){
                _cancelAllLocalNotification();
            }
        });
    }

    /**
     * Each tag is stored with its decimal string as key and the same int as value; commit writes
     * synchronously and returns whether it succeeded.
     */
    private static boolean saveAlarmTag(int tag){
        SharedPreferences sharedPreferences = mContext.getApplicationContext().getSharedPreferences(TAG, Context.MODE_PRIVATE);
        return sharedPreferences.edit().putInt(""+tag,tag).commit();
    }
    private static boolean removeAlarmTag(int tag){
        SharedPreferences sharedPreferences = mContext.getApplicationContext().getSharedPreferences(TAG, Context.MODE_PRIVATE);
        return sharedPreferences.edit().remove(""+tag).commit();
    }
    private static boolean removeAllAlarmTag(){
        SharedPreferences sharedPreferences = mContext.getApplicationContext().getSharedPreferences(TAG, Context.MODE_PRIVATE);
        return sharedPreferences.edit().clear().commit();
    }

    /**
     * All alarms share request code 0, but the action embeds the tag and actions count when
     * Android compares intents, so each tag gets its own PendingIntent. FLAG_CANCEL_CURRENT
     * replaces an earlier one for the same tag, and the receiver reads notification_id and message
     * back out.
     */
    private static PendingIntent getPendingIntent(String message, int tag) {
        Intent intent = new Intent(mContext.getApplicationContext(), LocalNotificationReceiver.class);
        intent.setAction("ACTION_"+tag);
        intent.putExtra("notification_id", tag);
        intent.putExtra("message", message);
        return PendingIntent.getBroadcast(mContext, 0, intent,  PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static void _showLocalNotification(String json) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
        }catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // A missing delay reads as 0, which selects the calendar path below; a nonzero delay
        // ignores every date field.
        long delay = jsonObject.optInt("delay", 0); // 秒
        int tag = jsonObject.optInt("tag", 0);
        if(tag == 0) {
            // Tags still saved from an earlier process are skipped, so their alarms stay.
            while (mContext.getApplicationContext().getSharedPreferences(TAG, Context.MODE_PRIVATE).contains(""+autoTag)) autoTag++;
            tag=autoTag;
            autoTag++;
        }
        long curTime = System.currentTimeMillis();
        String message = jsonObject.optString("message", "");
        long nIntervalDelay = 0; // 秒
        long tarTime = 0;
        
        if(delay == 0){
            int year = jsonObject.optInt("year", 0);
            int month = jsonObject.optInt("month", 0);
            int week = jsonObject.optInt("week", 0);
            int day = jsonObject.optInt("day", 0);
            int hour = jsonObject.optInt("hour", 0);
            int minute = jsonObject.optInt("minute", 0);
            String rep = jsonObject.optString("rep", "");

            // Starts at the current instant; each branch overwrites only the fields it names, so
            // seconds and milliseconds stay those of now.
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());
            Log.d(TAG, "rep="+rep);
            Log.d(TAG, "curTime="+curTime);

            // month is 1-based in the JSON and becomes Calendar's 0-based MONTH; if this year's
            // date has already passed, next year's is used.
            if(rep.equals("year")){ // 每年
                cal.set(Calendar.MONTH, month - 1);
                cal.set(Calendar.DATE, day);
                cal.set(Calendar.HOUR_OF_DAY, hour);
                cal.set(Calendar.MINUTE, minute);

                if(cal.getTimeInMillis() < curTime) cal.add(Calendar.YEAR, 1);
                nIntervalDelay = 365 * 24 * 3600;
            }else if(rep.equals("mouth")){ // 每月
                cal.set(Calendar.DATE, day);
                cal.set(Calendar.HOUR_OF_DAY, hour);
                cal.set(Calendar.MINUTE, minute);

                if(cal.getTimeInMillis() < curTime) cal.add(Calendar.MONTH, 1);
                nIntervalDelay = 30 * 24 * 3600;
            }else if(rep.equals("week")){ // 每周
                cal.setFirstDayOfWeek(Calendar.MONDAY);
                cal.set(Calendar.DAY_OF_WEEK, week);
                cal.set(Calendar.HOUR_OF_DAY, hour);
                cal.set(Calendar.MINUTE, minute);

                if(cal.getTimeInMillis() < curTime) cal.add(Calendar.DATE, 7);

                nIntervalDelay = 7 * 24 * 3600;
            }else if(rep.equals("day")){ // 每天
                cal.set(Calendar.HOUR_OF_DAY, hour);
                cal.set(Calendar.MINUTE, minute);

                if(cal.getTimeInMillis() < curTime) cal.add(Calendar.DATE, 1);
                nIntervalDelay = 24 * 3600;
            }else if(rep.equals("hour")){ // 每小时
                cal.set(Calendar.MINUTE, minute);

                if(cal.getTimeInMillis() < curTime) cal.add(Calendar.HOUR_OF_DAY, 1);

                nIntervalDelay = 3600;
            }else if(rep.equals("minute")){ // 每分钟
                nIntervalDelay = 60;
            }

            Log.d(TAG, "tarTime="+cal.getTimeInMillis());

            // A fixed date applies only when rep matched none of the branches, so a repeating rep
            // ignores year. A fixed date already past becomes 0, which AlarmManager treats as past
            // and fires at once.
            if(nIntervalDelay == 0 && year != 0){ // 一次性指定时间
                cal.set(Calendar.YEAR, year);
                cal.set(Calendar.MONTH, month - 1);
                cal.set(Calendar.DATE, day);
                cal.set(Calendar.HOUR_OF_DAY, hour);
                cal.set(Calendar.MINUTE, minute);

                tarTime = cal.getTimeInMillis();
                if(tarTime < curTime) tarTime = 0;
            }else{
                // With no matching rep and year 0, cal was never changed, so the one-shot alarm is
                // set for about now.
                tarTime = cal.getTimeInMillis();
            }
        } else {
            tarTime = curTime + delay * 1000;
        }
        
        PendingIntent alarmIntent = getPendingIntent(message, tag);
        AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        
        // Records the tag so later automatic tags skip it and cancelAllLocalNotification can find
        // it.
        saveAlarmTag(tag);

        // The interval is kept in seconds above and converted to milliseconds only here.
        if (nIntervalDelay > 0) {
            am.setRepeating(AlarmManager.RTC_WAKEUP, tarTime, nIntervalDelay * 1000, alarmIntent);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, tarTime, alarmIntent);
        }
    }

    private static void _cancelLocalNotification(int tag) {
        Log.d(TAG, "cancelLocalNotification tag=" + tag);
        // Intent matching ignores extras, so the message can be null; the action built from the
        // tag is what matches the scheduled alarm.
        PendingIntent alarmIntent = getPendingIntent(null, tag);
        AlarmManager am = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
        am.cancel(alarmIntent);

        // The receiver posts with the tag as notification id, so this also clears a notification
        // already on screen.
        NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(tag);
        removeAlarmTag(tag);

    }

    /**
     * This already runs on the UI thread, so runOnUiThread inside cancelLocalNotification executes
     * each cancellation at once, within the loop. removeAllAlarmTag then clears the whole file in
     * one commit.
     */
    private static void _cancelAllLocalNotification(){
        Log.d(TAG, "cancelAllLocalNotification");
        SharedPreferences sharedPreferences = mContext.getApplicationContext().getSharedPreferences(TAG, Context.MODE_PRIVATE);
        
        Set<String> keys = sharedPreferences.getAll().keySet();
        Log.d(TAG, "settings=" + sharedPreferences.getAll().toString());
        // Built only for the log line at the end.
        String output = "";
        for (String key:keys) {
            int tagValue = sharedPreferences.getInt(key, 0);
            cancelLocalNotification(tagValue);
            output += key + "_";
        }
        
        removeAllAlarmTag();
        Log.d(TAG, "cancelAllLocalNotification keys=" + output);
    }

}
