/*
 * A singleton that forwards events to AppsFlyer with the context from App. trackUserEvent and
 * trackRoleEvent add one entry to the caller's map and send the event under that same key.
 */
package com.tortatix.pwrdsdk_ad;

import com.appsflyer.AppsFlyerLib;
import com.tortatix.pwrdsdk_base.App;

import java.util.HashMap;

/**
 * Sends the SDK's ad events to AppsFlyer.
 */
public class AdEventTracker {
    private static final AdEventTracker INSTANCE = new AdEventTracker();

    public static AdEventTracker getInstance() {
        return INSTANCE;
    }

    public void trackEvent(String eventName, HashMap<String, Object> params) {
        AppsFlyerLib.getInstance().logEvent(App.getContext(), eventName, params);
    }

    /**
     * The event named key, carrying value under that key.
     */
    public void trackUserEvent(String key, String value, HashMap<String, Object> params) {
        // The caller's map is changed in place and must not be null, and the new value overwrites
        // any existing entry under key. For example, trackUserEvent("level", "5", m) sends event
        // "level" with m holding level=5.
        params.put(key, value);
        trackEvent(key, params);
    }

    public void trackRoleEvent(String key, String value, HashMap<String, Object> params) {
        // Same event as trackUserEvent, with nothing added.
        trackUserEvent(key, value, params);
    }
}
