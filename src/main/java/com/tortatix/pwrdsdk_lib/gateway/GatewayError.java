/*
 * Turns a numeric gateway error code into a code plus a localized message. getError first wraps
 * the context in the current locale, so every AppConfig string lookup follows it. It then tries
 * the Google table (101 to 109), the OneStore table (-25 to -21, 2 to 12, 1001 to 1005) and
 * finally a small generic table (-3 to -6). These ranges do not overlap, so each code matches at
 * most one table. Any other code becomes -1000 with the unknown message.
 */
package com.tortatix.pwrdsdk_lib.gateway;

import android.content.Context;

import com.tortatix.pwrdsdk_base.config.AppConfig;
import com.tortatix.pwrdsdk_lib.utils.LocaleUtil;

public class GatewayError {

    public int code;
    public String message;

    /**
     * Private, so instances come only from the lookups in this class.
     */
    private GatewayError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static GatewayError getError(Context context, int errCode) {
        // Later lookups must use the returned context; the original context would not carry the
        // attached locale.
        context = LocaleUtil.attachLocale(context, LocaleUtil.getCurrentLocale(context));
        // Null means the code is not a Google code, so the lookup moves on to the next table.
        GatewayError error = getGoogleError(context, errCode);
        if (error != null) {
            return error;
        }
        error = getOneStoreError(context, errCode);
        if (error != null) {
            return error;
        }
        switch (errCode) {
            case -3:
                return new GatewayError(errCode, AppConfig.getString(context, "global_lib_gw_server_confirm_error"));
            case -4:
                return new GatewayError(errCode, AppConfig.getString(context, "global_lib_gw_query_param_empty"));
            case -5:
                return new GatewayError(errCode, AppConfig.getString(context, "global_lib_gw_query_product_empty"));
            case -6:
                return new GatewayError(errCode, AppConfig.getString(context, "global_lib_gw_pay_purchase_empty"));
            // The original code is replaced: 0, 1, 13 and 110 all come back as -1000 with the
            // unknown message.
            default:
                return new GatewayError(-1000, AppConfig.getString(context, "global_lib_gw_unknown"));
        }
    }

    private static GatewayError getGoogleError(Context context, int errCode) {
        // Stays null for codes outside 101 to 109, which tells getError to try the next table.
        GatewayError error = null;
        switch (errCode) {
            case 101:
                error = new GatewayError(errCode, AppConfig.getString(context, "global_lib_gw_google_feature_not_supported"));
                return error;
            case 102:
                error = new GatewayError(errCode, AppConfig.getString(context, "global_lib_gw_google_service_disconnected"));
                return error;
            case 103:
                error = new GatewayError(errCode, AppConfig.getString(context, "global_lib_gw_google_service_unavailable"));
                return error;
            case 104:
                error = new GatewayError(errCode, AppConfig.getString(context, "global_lib_gw_google_billing_unavailable"));
                return error;
            case 105:
                error = new GatewayError(errCode, AppConfig.getString(context, "global_lib_gw_google_item_unavailable"));
                return error;
            case 106:
                error = new GatewayError(errCode, AppConfig.getString(context, "global_lib_gw_google_developer_error"));
                return error;
            // 107 keeps its own code but reuses the generic unknown message.
            case 107:
                error = new GatewayError(errCode, AppConfig.getString(context, "global_lib_gw_unknown"));
                return error;
            case 108:
                error = new GatewayError(errCode, AppConfig.getString(context, "global_lib_gw_google_item_already_owned"));
                return error;
            case 109:
                error = new GatewayError(errCode, AppConfig.getString(context, "global_lib_gw_google_item_not_owned"));
                return error;
            default:
                return error;
        }
    }

    private static GatewayError getOneStoreError(Context context, int errCode) {
        // Stays null for codes outside this table, so getError falls through to its own switch.
        GatewayError error = null;
        switch (errCode) {
            case -25:
                error = new GatewayError(errCode, AppConfig.getString(context, "global_lib_gw_one_sdk_verify_purchase"));
                return error;
            case -24:
                error = new GatewayError(errCode, AppConfig.getString(context, "global_lib_gw_one_error_disconnect"));
                return error;
            case -23:
                error = new GatewayError(errCode, AppConfig.getString(context, "global_lib_gw_one_error_need_update"));
                return error;
            case -22:
                error = new GatewayError(errCode, AppConfig.getString(context, "global_lib_gw_one_error_security"));
                return error;
            case -21:
                error = new GatewayError(errCode, AppConfig.getString(context, "global_lib_gw_one_error_remote"));
                return error;
            case 2:
                error = new GatewayError(errCode, AppConfig.getString(context, "global_lib_gw_one_service_unavailable"));
                return error;
            case 3:
                error = new GatewayError(errCode, AppConfig.getString(context, "global_lib_gw_one_billing_unavailable"));
                return error;
            case 4:
                error = new GatewayError(errCode, AppConfig.getString(context, "global_lib_gw_one_item_unavailable"));
                return error;
            case 5:
                error = new GatewayError(errCode, AppConfig.getString(context, "global_lib_gw_one_developer_error"));
                return error;
            case 6:
                error = new GatewayError(errCode, AppConfig.getString(context, "global_lib_gw_one_error"));
                return error;
            case 7:
                error = new GatewayError(errCode, AppConfig.getString(context, "global_lib_gw_one_item_already_owned"));
                return error;
            case 8:
                error = new GatewayError(errCode, AppConfig.getString(context, "global_lib_gw_one_item_not_owned"));
                return error;
            case 9:
                error = new GatewayError(errCode, AppConfig.getString(context, "global_lib_gw_one_fail"));
                return error;
            case 10:
                error = new GatewayError(errCode, AppConfig.getString(context, "global_lib_gw_one_need_login"));
                return error;
            case 11:
                error = new GatewayError(errCode, AppConfig.getString(context, "global_lib_gw_one_need_update"));
                return error;
            case 12:
                error = new GatewayError(errCode, AppConfig.getString(context, "global_lib_gw_one_security_error"));
                return error;
            case 1001:
                error = new GatewayError(errCode, AppConfig.getString(context, "global_lib_gw_one_error_data_parsing"));
                return error;
            case 1002:
                error = new GatewayError(errCode, AppConfig.getString(context, "global_lib_gw_one_error_signature_verification"));
                return error;
            case 1003:
                error = new GatewayError(errCode, AppConfig.getString(context, "global_lib_gw_one_error_illegal_argument"));
                return error;
            // 1004 keeps its own code but shows the generic unknown message, as 107 does in the
            // Google table.
            case 1004:
                error = new GatewayError(errCode, AppConfig.getString(context, "global_lib_gw_unknown"));
                return error;
            case 1005:
                error = new GatewayError(errCode, AppConfig.getString(context, "global_lib_gw_one_error_signature_not_validation"));
                return error;
            default:
                return error;
        }
    }
}
