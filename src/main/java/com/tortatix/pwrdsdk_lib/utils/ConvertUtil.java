package com.tortatix.pwrdsdk_lib.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tortatix.pwrdsdk_lib.bean.IpLocationResult;
import com.tortatix.pwrdsdk_lib.bean.ThirdInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.login.sdk.LoginInfo;

/**
 * Login type ids (the server's) and their names, and other small conversions.
 */
public class ConvertUtil {
    private static final int[] TYPE_IDS = {0, 1, 2, 3, 4, 5, 6, 7, 13};
    private static final String[] TYPE_NAMES = {"guest", "line", "twitter", "wechat", "naver", "google", "vk", "phone", "code"};

    /**
     * The type string of a login type id ("line" for 1), or "" for an unknown id.
     */
    public static String getThirdType(int type) {
        for (int i = 0; i < TYPE_IDS.length; i++) {
            if (TYPE_IDS[i] == type) {
                return TYPE_NAMES[i];
            }
        }
        return "";
    }

    /**
     * The login type id of a type string, or -1 for an unknown one.
     */
    public static int toCode(String type) {
        for (int i = 0; i < TYPE_NAMES.length; i++) {
            if (TYPE_NAMES[i].equals(type)) {
                return TYPE_IDS[i];
            }
        }
        return -1;
    }

    public static String getThirdTypeName(int type) {
        return getThirdType(type);
    }

    /**
     * The login type as analytics records it.
     */
    public static String getLoginTypeName(int type) {
        return getThirdType(type);
    }

    public static String getRecordType(int type) {
        return getLoginTypeName(type);
    }

    public static String toRecordLoginType(int type) {
        return getLoginTypeName(type);
    }

    /**
     * Event name of a tap on a login type's button.
     */
    public static String getRecordName(int type) {
        return "click_" + getThirdType(type) + "_login";
    }

    public static String getIconName(int type) {
        return "global_lib_login_icon_" + getThirdType(type);
    }

    public static String getTitleName(int type) {
        return "global_lib_login_title_" + getThirdType(type);
    }

    /**
     * The account type badge; a guest account has none.
     */
    public static String getTypeImageName(int type) {
        return type == 0 ? "" : "global_lib_account_type_" + getThirdType(type);
    }

    public static List<Integer> convertLoginTypes(List<Integer> types) {
        return types == null ? new ArrayList<Integer>() : new ArrayList<>(types);
    }

    public static String getSharePlatformName(int platform) {
        switch (platform) {
            case 1:
                return "facebook";
            case 9:
                return "twitter";
            case 12:
                return "wechat";
            case 16:
                return "line";
            default:
                return String.valueOf(platform);
        }
    }

    /**
     * The lookup's fields as a map of strings.
     */
    public static HashMap<String, String> locationToMap(IpLocationResult result) {
        HashMap<String, String> map = new HashMap<>();
        if (result != null) {
            JsonObject json = new Gson().toJsonTree(result).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                map.put(entry.getKey(), entry.getValue().getAsString());
            }
        }
        return map;
    }

    public static ThirdInfo toThirdInfo(LoginInfo info) {
        ThirdInfo thirdInfo = new ThirdInfo();
        thirdInfo.setThirdId(info.getId());
        thirdInfo.setThirdAuthToken(info.getToken());
        thirdInfo.setThirdUsername(info.getUsername());
        thirdInfo.setThirdEmail(info.getEmail());
        thirdInfo.setThirdAvatar(info.getAvatar());
        thirdInfo.setGoogleId(info.getGoogleId());
        return thirdInfo;
    }
}
