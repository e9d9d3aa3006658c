/*
 * Groups the listener interfaces the game implements to receive SDK results. Each nested interface
 * covers one operation, with success, failure and cancel split into separate methods where that
 * operation has them. Failures carry an int code with a message for login, logout, pay, the
 * activity list, binding, the user check, account deletion and the generic error callback;
 * translate failure carries only a message.
 */
package com.tortatix.pwrdsdk_lib;

import com.tortatix.gateway.gwsdk_library.bean.Product;
import com.tortatix.pwrdsdk_lib.bean.ActivityBean;
import com.tortatix.pwrdsdk_lib.bean.DeviceToken;

import java.util.HashMap;
import java.util.List;

/**
 * The callbacks the game hands to the SDK's API.
 */
public interface IPwrdSdkAPICallback {

    interface IPwrdInitCallback {
        void finish();
    }

    interface IPwrdLoginCallback {
        /**
         * Declining the privacy terms is its own outcome, separate from onLoginCancel and
         * onLoginFail.
         */
        void onDisagreePrivacy();

        void onLoginSuccess(String uid, String token, String extra);

        /**
         * Besides the code and message, a failure passes an extra string, as success does.
         */
        void onLoginFail(int code, String message, String extra);

        void onLoginCancel();
    }

    interface IPwrdLogoutCallback {
        void onLogoutSuccess(String tag);

        void onLogoutFail(int code, String message);
    }

    interface IPwrdTranslateCallback {
        void onSuccess(String text);

        void onFail(String message);
    }

    interface IOpenAIHelpCallback {
        void onOpenSuccess();

        void onOpenFail();
    }

    interface IShareCallback {
        void onShareSuccess();

        void onShareFail();

        void onShareCancel();
    }

    interface IPwrdGetProductsCallback {
        void onQuerySuccess(List<Product> products);

        void onQueryFail();
    }

    interface IPwrdPayCallback {
        void onPaySuccess();

        void onPayFail(int code, String message);

        void onPayCancel();
    }

    interface IPwrdGetActivityListCallback {
        void onSuccess(List<ActivityBean> activities);

        void onFail(int code, String message);
    }

    /**
     * Declares no methods, so it serves only as a type.
     */
    interface IPwrdGetActivityDetailCallback {
    }

    interface IPwrdPermissionCallback {
        void onPermissionResult(List<String> granted, List<String> denied, List<String> neverAsked);
    }

    interface IPwrdGetUserLocationInfoCallback {
        void onFinish(HashMap<String, String> location);
    }

    interface ErrorCallback {
        void onError(int code, String message);
    }

    interface IPwrdGetDeviceTokenCallback {
        void onGetSuccess(List<DeviceToken> deviceTokens);

        void onGetFail();
    }

    interface IPwrdNewGuestLoginCallback {
        void onNewGuestSuccess(String uid, String token);
    }

    interface IPwrdThirdBindCallback {
        void onBindSuccess(String uid, String token);

        void onBindFail(int code, String message);
    }

    /**
     * Three outcomes: a found user with its uid, type, name and avatar; an empty result; or a
     * failure with a code and message.
     */
    interface IPwrdCheckThirdUserCallback {
        void onCheckSuccess(String uid, String type, String name, String avatar);

        void onCheckIsNull();

        void onCheckFail(int code, String message);
    }

    interface IPwrdPrivacyCallback {
        void onAgree();
    }

    interface IPwrdDelAccountCallback {
        void onFail(int code, String message);
    }

    interface IPwrdOpenUserCenterCallback {
        void onOpenSuccess();

        void onOpenFail();
    }
}
