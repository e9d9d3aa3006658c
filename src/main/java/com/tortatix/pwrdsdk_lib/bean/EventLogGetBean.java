package com.tortatix.pwrdsdk_lib.bean;

import java.util.HashMap;
import java.util.List;

/**
 * Data of user/event/log/get: the account's server events not yet logged on this device.
 */
public class EventLogGetBean {
    private List<UnLoggedEvent> eventsUnLogged;

    public List<UnLoggedEvent> getEventsUnLogged() { return eventsUnLogged; }

    public static class UnLoggedEvent {
        private String eventName;
        private String eventValue;

        public String getEventName() { return eventName; }
        public String getEventValue() { return eventValue; }

        /**
         * The value as the ad tracker records it: the event value under the event's name.
         */
        public HashMap<String, Object> getEventValueForRecord() {
            HashMap<String, Object> map = new HashMap<>();
            map.put(eventName, eventValue);
            return map;
        }
    }
}
