package com.tortatix.pwrdsdk_lib.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tortatix.pwrdsdk_lib.bean.param_bean.RecordEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads an analytics event the game put into an activity's intent.
 */
public class IntentUtil {

    /**
     * The event named by the extra "record_event_name", with the intent's other String extras as
     * its params; null when the intent names none.
     */
    public static RecordEvent parseRecordEvent(Activity activity, Intent intent) {
        String eventName = intent == null ? null : intent.getStringExtra("record_event_name");
        if (TextUtils.isEmpty(eventName)) {
            return null;
        }
        Map<String, String> params = new HashMap<>();
        Bundle extras = intent.getExtras();
        for (String key : extras.keySet()) {
            if (!"record_event_name".equals(key) && extras.get(key) instanceof String) {
                params.put(key, extras.getString(key));
            }
        }
        return new RecordEvent(eventName, params);
    }
}
