package com.tortatix.pwrdsdk_lib.utils;

import android.content.Context;

import com.tortatix.pwrdsdk_lib.core.SdkManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The domains the server's config names: further SDK server domains and the activity hosts.
 */
public class DomainUtil {
    private static List<String> activityProHosts = new ArrayList<>();

    /**
     * The server's domains become the assist domains, tried after the game's main domain.
     */
    public static void setDomains(Context context, List<String> domains) {
        List<String> formatted = DomainFormatter.formatAssistDomains(domains);
        if (!formatted.isEmpty()) {
            SdkManager.getInstance().getDomainConfig().setGameAssistDomains(formatted);
        }
    }

    public static void setActivityProHosts(List<String> hosts) {
        activityProHosts = DomainFormatter.formatAssistDomains(hosts);
    }

    public static List<String> getActivityProHosts() {
        return activityProHosts;
    }
}
