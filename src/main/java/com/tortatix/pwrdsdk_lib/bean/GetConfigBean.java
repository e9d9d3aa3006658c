/*
 * Holds the game's SDK settings: domain, host and language lists, help and policy URLs, int
 * switches, login type codes, nested customer-service, push and tracker configs, a timeout, an
 * interval and a timestamp. Only getters exist, so values come in when a parser fills the fields;
 * getDefaultInstance gives an instance with none of that. toString dumps it as JSON through Gson.
 */
package com.tortatix.pwrdsdk_lib.bean;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Data of config/get: the SDK settings of the game from its server.
 */
public class GetConfigBean {
    /**
     * The lists start empty rather than null, so the default instance can be iterated without null
     * checks; when Gson fills a new instance through the implicit no-argument constructor, keys
     * missing from the JSON keep these empty lists.
     */
    private List<String> domains = new ArrayList<>();
    private List<String> activityProHosts = new ArrayList<>();
    private List<String> languages = new ArrayList<>();
    private String languageDefault;
    private String urlHelp;
    private String urlProtocol;
    private String urlPrivacy;
    /**
     * kgLog, kgPrivacy and privacyType are ints that stay 0 when unset.
     */
    private int kgLog;
    private int kgPrivacy;
    private int privacyType;
    /**
     * Nested objects such as this one are null in the default instance; reading through them
     * without a check throws NullPointerException.
     */
    private PrivacyContentBean privacyContent;
    private List<Integer> loginTypes = new ArrayList<>();
    private AIHelpConfigBean aiHelpConfig;
    private PushContract pushContract;
    /**
     * 0 when unset.
     */
    private int networkTimeout;
    private String googleTranslateKey;
    private String adidFacebook;
    private AppsFlyerConfig appsFlyerConfig;
    private int kgRoleLoginLog;
    /**
     * roleLoginLogInterval and timestamp are longs, 0 when unset.
     */
    private long roleLoginLogInterval;
    private long timestamp;

    /**
     * The config used before any has been fetched or cached: empty lists, nothing else set.
     */
    public static GetConfigBean getDefaultInstance() {
        return new GetConfigBean();
    }

    public List<String> getDomains() { return domains; }
    public List<String> getActivityProHosts() { return activityProHosts; }
    public List<String> getLanguages() { return languages; }
    public String getLanguageDefault() { return languageDefault; }
    public String getUrlHelp() { return urlHelp; }
    public String getUrlProtocol() { return urlProtocol; }
    public String getUrlPrivacy() { return urlPrivacy; }
    public int getKgLog() { return kgLog; }
    public int getKgPrivacy() { return kgPrivacy; }
    public int getPrivacyType() { return privacyType; }
    public PrivacyContentBean getPrivacyContent() { return privacyContent; }
    public List<Integer> getLoginTypes() { return loginTypes; }
    public AIHelpConfigBean getAiHelpConfig() { return aiHelpConfig; }
    public PushContract getPushContract() { return pushContract; }
    public int getNetworkTimeout() { return networkTimeout; }
    public String getGoogleTranslateKey() { return googleTranslateKey; }
    public String getAdidFacebook() { return adidFacebook; }
    public AppsFlyerConfig getAppsFlyerConfig() { return appsFlyerConfig; }
    public int getKgRoleLoginLog() { return kgRoleLoginLog; }
    public long getRoleLoginLogInterval() { return roleLoginLogInterval; }
    public long getTimestamp() { return timestamp; }

    @Override
    public String toString() {
        // Serializes the nested beans too, and by Gson's default leaves out null fields.
        return new Gson().toJson(this);
    }

    public static class PushContract {
        private String content;

        public String getContent() { return content; }
    }

    public static class AppsFlyerConfig {
        private String devKey;

        public String getDevKey() { return devKey; }
    }
}
