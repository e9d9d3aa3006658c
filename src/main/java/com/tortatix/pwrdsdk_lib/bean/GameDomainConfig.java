/*
 * Collects the domains the game supplies: a gateway domain, a main game domain, a list of assist
 * domains and a nested log-domain config. The outer class is a settable holder whose fields stay
 * null until set; the nested DfgaDomainConfig is fixed once constructed.
 */
package com.tortatix.pwrdsdk_lib.bean;

import java.util.List;

/**
 * The server domains the game set through DomainConfigs.
 */
public class GameDomainConfig {
    private String gateWayDomain;
    private String gameMainDomain;
    private List<String> gameAssistDomains;
    private DfgaDomainConfig dfgaDomainConfig;

    public String getGateWayDomain() { return gateWayDomain; }
    public void setGateWayDomain(String gateWayDomain) { this.gateWayDomain = gateWayDomain; }
    public String getGameMainDomain() { return gameMainDomain; }
    public void setGameMainDomain(String gameMainDomain) { this.gameMainDomain = gameMainDomain; }
    public List<String> getGameAssistDomains() { return gameAssistDomains; }
    /**
     * The list is stored as passed, not copied, so later changes to it by the caller are seen
     * here.
     */
    public void setGameAssistDomains(List<String> gameAssistDomains) { this.gameAssistDomains = gameAssistDomains; }
    public DfgaDomainConfig getDfgaDomainConfig() { return dfgaDomainConfig; }
    public void setDfgaDomainConfig(DfgaDomainConfig dfgaDomainConfig) { this.dfgaDomainConfig = dfgaDomainConfig; }

    public static class DfgaDomainConfig {
        private final String clientLogDomain;
        private final String[] logxDomain;

        /**
         * Neither argument is checked; a null stays null.
         */
        public DfgaDomainConfig(String clientLogDomain, String[] logxDomain) {
            this.clientLogDomain = clientLogDomain;
            this.logxDomain = logxDomain;
        }

        public String getClientLogDomain() { return clientLogDomain; }
        /**
         * Returns the stored array itself, not a copy.
         */
        public String[] getLogxDomain() { return logxDomain; }
    }
}
