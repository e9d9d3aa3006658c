package com.tortatix.pwrdsdk_lib.bean.param_bean;

import java.util.Map;

/**
 * An event the game passed in an Intent, held until it can be reported.
 */
public class RecordEvent {
    private final String eventName;
    private final Map<String, String> params;

    public RecordEvent(String eventName, Map<String, String> params) {
        this.eventName = eventName;
        this.params = params;
    }

    public String getEventName() { return eventName; }
    public Map<String, String> getParams() { return params; }
}
