package com.tortatix.activity.dfga;

/**
 * Event reporter a game may hand to ActivityConfig.Builder#setDfgaImpl (deprecated there); the
 * config only carries it.
 */
public interface IDfgaInterface {
}
