/*
 * Static entry points that write platform and domain settings into the shared GameDomainConfig
 * held by the SdkManager singleton. Each domain setter first normalizes its input through
 * DomainFormatter, logs the result and then stores it. The game main domain is also saved to
 * preferences. The remaining methods forward activity opening to SdkApi and tracking parameters to
 * AIHelpAssistPlatform without adding any logic.
 */
package com.tortatix.pwrdsdk_lib.api;

import android.app.Activity;
import android.text.TextUtils;

import com.tortatix.activity.ActivityConfig;
import com.tortatix.pwrdsdk_base.util.LogUtil;
import com.tortatix.pwrdsdk_base.util.PreferenceUtil;
import com.tortatix.pwrdsdk_lib.IPwrdSdkAPICallback;
import com.tortatix.pwrdsdk_lib.core.SdkManager;
import com.tortatix.pwrdsdk_lib.bean.ActivityBean;
import com.tortatix.pwrdsdk_lib.bean.GameDomainConfig;
import com.tortatix.pwrdsdk_lib.bean.RoleInfo;
import com.tortatix.pwrdsdk_lib.init.AIHelpAssistPlatform;
import com.tortatix.pwrdsdk_lib.utils.DeviceIdUtil;
import com.tortatix.pwrdsdk_lib.utils.DomainFormatter;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class DomainConfigs {

	public static void setPlatformConfig(String platform) {
		SdkManager.getInstance().setPlatform(platform);
	}

	/**
	 * The gateway domain is stored in its formatted form, so later readers of the shared config
	 * see DomainFormatter's output and not the caller's raw string.
	 */
	public static void setGatewayDomain(String gatewayDomain, List<String> reversedDomains) {
		GameDomainConfig domainConfig = SdkManager.getInstance().getDomainConfig();

		gatewayDomain = DomainFormatter.formatGatewayDomain(gatewayDomain);
		LogUtil.info("---------HidePlatform----------GateWayDomain: " + gatewayDomain);
		domainConfig.setGateWayDomain(gatewayDomain);
	}

	/**
	 * The main domain and the assist list are formatted separately and then set on the shared
	 * config. The formatted main domain is also the value saved to preferences below.
	 */
	public static void setGameDomains(String gameDomain, List<String> gameAssistDomains) {
		GameDomainConfig domainConfig = SdkManager.getInstance().getDomainConfig();

		gameDomain = DomainFormatter.formatGameDomain(gameDomain);
		gameAssistDomains = DomainFormatter.formatAssistDomains(gameAssistDomains);

		LogUtil.info("---------HidePlatform----------gameDomain: " + gameDomain);
		LogUtil.info("---------HidePlatform----------gameAssistDomains: " + gameAssistDomains);

		domainConfig.setGameMainDomain(gameDomain);
		domainConfig.setGameAssistDomains(gameAssistDomains);

		// Only a non-empty main domain is persisted, encrypted with DeviceIdUtil.encrypt. An empty
		// one leaves the previously saved value in preferences unchanged.
		if (!TextUtils.isEmpty(gameDomain)) {
			PreferenceUtil.putString("preference_param_game_main_domain", DeviceIdUtil.encrypt(gameDomain));
		}
	}

	/**
	 * Both log domains are wrapped in one DfgaDomainConfig. The log lines read values back from
	 * the built object, so they show what its constructor keeps.
	 */
	public static void setDfgaDomains(String clientLogDomain, String[] logxDomains) {
		GameDomainConfig domainConfig = SdkManager.getInstance().getDomainConfig();

		GameDomainConfig.DfgaDomainConfig config = new GameDomainConfig.DfgaDomainConfig(clientLogDomain, logxDomains);
		LogUtil.info("---------HidePlatform----------clientLogDomain: " + config.getClientLogDomain());
		LogUtil.info("---------HidePlatform----------logxDomains: " + Arrays.toString(config.getLogxDomain()));

		domainConfig.setDfgaDomainConfig(config);
	}

	/**
	 * Straight pass-through to SdkApi.openUrlByGame, with all arguments unchanged.
	 */
	public static void openActivity(Activity activity, ActivityConfig.Builder builder, String url, boolean barStyle) {
		SdkApi.openUrlByGame(activity, builder, url, barStyle);
	}

	public static void openActivityDetail(Activity activity, ActivityConfig.Builder builder, RoleInfo roleInfo,
			ActivityBean bean, IPwrdSdkAPICallback.IPwrdGetActivityDetailCallback callback, boolean showErrorTips) {
		SdkApi.getActivityDetails(activity, builder, roleInfo, bean, callback, showErrorTips);
	}

	/**
	 * Parameters go to AIHelpAssistPlatform.setExtraParams with no filtering or copying here.
	 */
	public static void setTrackParams(Map<String, String> params) {
		AIHelpAssistPlatform.setExtraParams(params);
	}
}
