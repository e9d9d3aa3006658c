/*
 * Becomes fixed once built: builder() copies each builder field into a package-private final field
 * of the same name, which DfgaPlatform reads directly. Unset ints are 0, strings and the domain
 * array are null, debugMode is false, and the access type is OVERSEA. logxDomain keeps the
 * caller's array reference, so changes to that array after build show in the config.
 */
package com.tortatix.dfga.sdk;

/**
 * The app's data sent with every record and the log domains records go to.
 */
public class DfgaConfig {

    final int taskId;
    final int appId;
    final int channelId;
    final String platform;
    final int mediaId;
    final String taskVersion;
    final AccessType accessType;
    final String adId;
    final String afId;
    final boolean debugMode;
    final String clientLogDomain;
    final String[] logxDomain;

    private DfgaConfig(Builder builder) {
        taskId = builder.taskId;
        appId = builder.appId;
        channelId = builder.channelId;
        platform = builder.platform;
        mediaId = builder.mediaId;
        taskVersion = builder.taskVersion;
        accessType = builder.accessType;
        adId = builder.adId;
        afId = builder.afId;
        debugMode = builder.debugMode;
        clientLogDomain = builder.clientLogDomain;
        logxDomain = builder.logxDomain;
    }

    /**
     * Without a client log domain nothing is uploaded.
     */
    public static class Builder {
        private int taskId;
        private int appId;
        private int channelId;
        private String platform;
        private int mediaId;
        private String taskVersion;
        /**
         * OVERSEA is the enum's only value, so it is also the value every record carries unless
         * null is set.
         */
        private AccessType accessType = AccessType.OVERSEA;
        private String adId;
        private String afId;
        private boolean debugMode;
        private String clientLogDomain;
        private String[] logxDomain;

        public Builder setTaskId(int taskId) {
            this.taskId = taskId;
            return this;
        }

        public Builder setAppId(int appId) {
            this.appId = appId;
            return this;
        }

        public Builder setChannelId(int channelId) {
            this.channelId = channelId;
            return this;
        }

        public Builder setPlatform(String platform) {
            this.platform = platform;
            return this;
        }

        public Builder setMediaId(int mediaId) {
            this.mediaId = mediaId;
            return this;
        }

        public Builder setTaskVersion(String taskVersion) {
            this.taskVersion = taskVersion;
            return this;
        }

        public Builder setAccessType(AccessType accessType) {
            this.accessType = accessType;
            return this;
        }

        public Builder setAdId(String adId) {
            this.adId = adId;
            return this;
        }

        public Builder setAfId(String afId) {
            this.afId = afId;
            return this;
        }

        /**
         * When true, DfgaPlatform logs each body it is about to upload.
         */
        public Builder setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        /**
         * Event records go only to this domain; network records use it when logxDomain gives no
         * usable first entry.
         */
        public Builder setClientLogDomain(String clientLogDomain) {
            this.clientLogDomain = clientLogDomain;
            return this;
        }

        /**
         * Network records go to the first of these; without one they go to the client log domain.
         */
        public Builder setLogxDomain(String[] logxDomain) {
            // Only the first element is read. For {"", "b"} the first entry is empty, so network
            // records go to the client log domain, not to b.
            this.logxDomain = logxDomain;
            return this;
        }

        /**
         * No field is checked. Each call returns a separate config, so one builder can produce
         * several configs.
         */
        public DfgaConfig builder() {
            return new DfgaConfig(this);
        }
    }
}
