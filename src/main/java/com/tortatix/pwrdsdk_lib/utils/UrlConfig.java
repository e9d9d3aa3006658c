package com.tortatix.pwrdsdk_lib.utils;

import com.tortatix.pwrdsdk_lib.bean.GameDomainConfig;
import com.tortatix.pwrdsdk_lib.core.SdkManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Base URLs of the request groups (BuildBaseUrlInterceptor). The user group uses the game's main
 * domain, then the assist domains; the activity group uses the server config's activity hosts and
 * is off without one. A reset after a connection failure moves the group on to its next URL.
 */
public class UrlConfig {

    private static volatile int userIndex;
    private static volatile int activityIndex;

    public static String getUserUrl() {
        GameDomainConfig config = SdkManager.getInstance().getDomainConfig();
        List<String> urls = new ArrayList<>();
        urls.add(config.getGameMainDomain());
        if (config.getGameAssistDomains() != null) {
            urls.addAll(config.getGameAssistDomains());
        }
        return urls.get(userIndex % urls.size());
    }

    public static void resetUserUrl() {
        userIndex++;
    }

    public static boolean isActivityUrlEnabled() {
        return !DomainUtil.getActivityProHosts().isEmpty();
    }

    public static String getActivityUrl() {
        List<String> hosts = DomainUtil.getActivityProHosts();
        return hosts.get(activityIndex % hosts.size());
    }

    public static void resetActivityUrl() {
        activityIndex++;
    }
}
