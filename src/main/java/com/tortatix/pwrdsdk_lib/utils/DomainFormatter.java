package com.tortatix.pwrdsdk_lib.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Domains as the SDK keeps them: trimmed, with a scheme and a trailing "/", or "" when empty.
 */
public class DomainFormatter {

    public static String formatGatewayDomain(String domain) {
        return formatGameDomain(domain);
    }

    public static String formatGameDomain(String domain) {
        if (domain == null || TextUtils.isEmpty(domain.trim())) {
            return "";
        }
        domain = domain.trim();
        if (!domain.contains("://")) {
            domain = "https://" + domain;
        }
        return domain.endsWith("/") ? domain : domain + "/";
    }

    /**
     * Each non-empty domain formatted; empty ones are left out.
     */
    public static List<String> formatAssistDomains(List<String> domains) {
        List<String> result = new ArrayList<>();
        if (domains != null) {
            for (String domain : domains) {
                String formatted = formatGameDomain(domain);
                if (!formatted.isEmpty()) {
                    result.add(formatted);
                }
            }
        }
        return result;
    }
}
