/*
 * Drives the login flows that start from saved accounts and finishes every successful token login.
 * loginByPwrdView reads all stored accounts and either opens a login screen or calls tokenLogin
 * with the first account from sortAndGetFirst. tokenLogin's server result routes to account
 * recovery, to the bind hint screen, or to saveTokenAndLogin. saveTokenAndLogin asks the database
 * for an account to evict, then completeLogin records the login, notifies the gateway and the
 * game, and syncs server-side unlogged events. State is shared through SdkManager (callbacks,
 * login bean, login extra) and through preference flags such as the one that decides whether the
 * saved-account picker is shown.
 */
package com.tortatix.pwrdsdk_lib.init;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tortatix.gateway.gwsdk_library.GWSdkPlatform;
import com.tortatix.pwrdsdk_base.util.JsonUtil;
import com.tortatix.pwrdsdk_base.util.LogUtil;
import com.tortatix.pwrdsdk_base.util.PreferenceUtil;
import com.tortatix.pwrdsdk_base.util.TimeUtil;
import com.tortatix.pwrdsdk_lib.IPwrdSdkAPICallback;
import com.tortatix.pwrdsdk_lib.manager.LoggedEventManager;
import com.tortatix.pwrdsdk_lib.core.SdkManager;
import com.tortatix.pwrdsdk_lib.bean.DeviceToken;
import com.tortatix.pwrdsdk_lib.bean.EventLogGetBean;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.db.AccountDbManager;
import com.tortatix.pwrdsdk_lib.db.AccountInfo;
import com.tortatix.pwrdsdk_lib.moudle.record.RecordReporter;
import com.tortatix.pwrdsdk_lib.net.ApiServiceManager;
import com.tortatix.pwrdsdk_lib.net.observer.PrivacyStateObserver;
import com.tortatix.pwrdsdk_lib.net.observer.base.ActivityListResponseHandler;
import com.tortatix.pwrdsdk_lib.net.observer.base.BaseUiObserver;
import com.tortatix.pwrdsdk_lib.ui.ActivityLogin;
import com.tortatix.pwrdsdk_lib.ui.FragmentAccountRecovery;
import com.tortatix.pwrdsdk_lib.ui.FragmentBindHint;
import com.tortatix.pwrdsdk_lib.ui.FragmentLogin;
import com.tortatix.pwrdsdk_lib.ui.FragmentLoginToken;
import com.tortatix.pwrdsdk_lib.ui.FragmentPrivacyPolicy;
import com.tortatix.pwrdsdk_lib.ui.FragmentTokenErrorUI;
import com.tortatix.pwrdsdk_lib.utils.ConvertUtil;
import com.tortatix.pwrdsdk_lib.utils.callback.ListCallback;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class LoginAssistPlatform {

    public static void loginByPwrdView(final Context context) {

        // The account list arrives through an RxJava Observer. Only onNext and onError act;
        // subscribe and complete are ignored.
        AccountDbManager.getInstance().getAllAccounts(new Observer<List<AccountInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(List<AccountInfo> list) {
                LogUtil.logInfo("DB Info：" + list.toString());
                loginByAccounts(list, context);
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.logError("loginByPwrdViewInternal:" + e.getMessage());
                // A database failure reaches the game as code 201 with "db_error", together with
                // the login extra held by SdkManager. With no login callback set, the failure is
                // only logged.
                if (SdkManager.getInstance().getLoginCallback() != null) {
                    SdkManager.getInstance().getLoginCallback().onLoginFail(201, "db_error"
                            , SdkManager.getInstance().getLoginExtra());
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * 协议
     */
    public static void fetchLegalTerms(final Context context, FragmentPrivacyPolicy.OnPrivacyStateListener callback) {

        // The listener is stored on SdkManager before the request starts, so it is already in
        // place whenever the response comes back.
        SdkManager.getInstance().setLegalTermsCallback(callback);
        ApiServiceManager.getPrivacyState(context, new PrivacyStateObserver(context));
    }

    private static void loginByAccounts(List<AccountInfo> list, Context context) {
        // A null or empty list always opens the full login screen. With saved accounts, the
        // preference flag (default true) chooses between showing FragmentLoginToken to pick an
        // account and logging in straight away with the first account from sortAndGetFirst.
        if (list != null && !list.isEmpty()) {
            // Each successful login path in this class sets this flag to false (completeLogin,
            // logoutToGuest and the bind hint branch). Unless something resets it, the next launch
            // with saved accounts therefore goes directly to tokenLogin.
            if (PreferenceUtil.getBoolean("preference_param_show_login_token", true)) {
                Intent intent = ActivityLogin.getIntent(context, FragmentLoginToken.class, null);
                context.startActivity(intent);
            } else {
                AccountInfo accountInfo = AccountDbManager.getInstance().sortAndGetFirst(list);
                tokenLogin(context, accountInfo.getToken(), accountInfo.getUid(), accountInfo.getType());
            }
        } else {
            final Intent intent = ActivityLogin.getIntent(context, FragmentLogin.class, null);
            context.startActivity(intent);
        }
    }

    /**
     * loginType is the stored account type. It is used only to name the login type in reports and
     * to pass it to the token error screen; the server result decides the rest.
     */
    private static void tokenLogin(final Context context, String token, String uid, final int loginType) {

        ApiServiceManager.tokenLogin(context, token, uid, new BaseUiObserver<LoginBean>(context) {
            @Override
            protected void onSuccess(LoginBean object) {
                // A clientDeleted value of 1 sends the user to recovery and returns. Because of
                // the return, no login success report is sent for a deleted account.
                if (object.getClientDeleted() == 1) {
                    startAccountRecovery(context, object);
                    return;
                } else if (object.getUseOpenBindLogic() == 1 && object.getLoginType() == 0
                        && PreferenceUtil.getBoolean("preference_param_show_bind_hint", true)
                        && TimeUtil.getNowSeconds() - object.getCreateTime() > 3 * 24 * 60 * 60
                        ) {
                    // This branch needs all four conditions: the open bind logic flag is 1, the
                    // login type is 0, the bind hint preference is true (its default), and the
                    // account is more than 3*24*60*60 = 259200 seconds old. For example, an
                    // account created 300000 seconds ago qualifies; one created 200000 seconds ago
                    // goes to saveTokenAndLogin instead. Here only the bean and the database row
                    // are updated, so completeLogin's callbacks and reports do not run on this
                    // path.
                    SdkManager.getInstance().setLoginBean(object);
                    AccountDbManager.getInstance().updateLogin(object);
                    PreferenceUtil.putBoolean("preference_param_show_login_token", false);
                    Bundle bundle = new Bundle();
                    // The whole bean is handed to the bind hint screen as a Parcelable under
                    // "bind_hint_loginbean".
                    bundle.putParcelable("bind_hint_loginbean", object);
                    Intent intent = ActivityLogin.getIntent(context, FragmentBindHint.class, bundle);
                    context.startActivity(intent);
                } else {
                    saveTokenAndLogin(context, object);
                }
                // Reached by both the bind hint branch and the normal branch, so the success
                // report is sent whether or not the bind hint is shown.
                RecordReporter.reportLoginSuccess(context, ConvertUtil.getLoginTypeName(loginType),
                        object.getUid(), "token");
            }

            @Override
            protected void onError(int code, String errorMsg) {
                LogUtil.logError("---UIObserver---   auth " + "tokenLogin"
                        + " fail: code:" + code + "  errorMsg" + errorMsg);
                // Code 20001 opens FragmentTokenErrorUI with the login type. Any other code falls
                // back to the saved-account picker. Either way a failure report follows, with the
                // reason written as "code:message", for example "500:timeout".
                if (code == 20001) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("login_type", loginType);
                    Intent intent = ActivityLogin.getIntent(context, FragmentTokenErrorUI.class, bundle);
                    context.startActivity(intent);
                } else {
                    final Intent intent = ActivityLogin.getIntent(context, FragmentLoginToken.class, null);
                    context.startActivity(intent);
                }
                RecordReporter.reportLoginFail(context, ConvertUtil.getLoginTypeName(loginType), "token", code + ":" + errorMsg);
            }

            @Override
            protected String getTag() {
                return context.toString();
            }
        }, false);
    }

    public static void getDeviceTokens(final Context context, final IPwrdSdkAPICallback.IPwrdGetDeviceTokenCallback callback) {

        // The accounts are passed on in the order getSortedAccounts returns them. A database error
        // calls only onGetFail, never onGetSuccess.
        AccountDbManager.getInstance().getSortedAccounts(new Observer<List<AccountInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(List<AccountInfo> list) {
                LogUtil.logInfo("数据库数据：" + list.toString());
                buildDeviceTokens(list, callback, context);
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.logInfo("---LoginAssistPlatform---getDeviceTokens:" + e.getMessage());
                callback.onGetFail();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Replaces the stored guest accounts with the new guest login and reports it as a new user.
     * clearUserInfo runs before the logout callback fires.
     */
    public static void logoutToGuest(Context context, LoginBean loginBean) {
        AccountDbManager.getInstance().clearGuestAccounts();
        AccountDbManager.getInstance().insertLogin(loginBean);
        // The picker flag is turned off here as in completeLogin. clearUserInfo then drops the
        // previous session, and both new-user reports are sent unconditionally because a new guest
        // is always treated as new.
        PreferenceUtil.putBoolean("preference_param_show_login_token", false);
        SdkManager.getInstance().clearUserInfo();
        RecordReporter.reportNewLoginUser(loginBean.getUid());
        RecordReporter.reportNewLoginEvent(context, loginBean.getUid());
        // "new_guest" tells the logout callback that the logout ended in a fresh guest account.
        // With no callback set, nothing is reported to the game.
        if (SdkManager.getInstance().getLogoutCallback() != null) {
            SdkManager.getInstance().getLogoutCallback().onLogoutSuccess("new_guest");
        }
    }

    /**
     * The recovery screen gets three values under the recovery_account_* keys: the expiry message
     * as hint text, the uid, and the token.
     */
    public static void startAccountRecovery(Context context, LoginBean loginBean) {
        Bundle bundle = new Bundle();
        bundle.putString("recovery_account_hint_text", loginBean.getRecoverExpireMessage());
        bundle.putString("recovery_account_uid", loginBean.getUid());
        bundle.putString("recovery_account_token", loginBean.getToken());
        Intent intent = ActivityLogin.getIntent(context, FragmentAccountRecovery.class, bundle);
        context.startActivity(intent);
    }

    /**
     * insertLogin only runs later, in completeLogin. With five accounts saved, the account to evict
     * found here is the earliest login, the one a new account's insert gives up; with fewer it is
     * an empty account (id 0). Its token is deleted on the server when its id is non-zero.
     * completeLogin runs on both completion and error, so a failed lookup does not block the
     * login.
     */
    public static void saveTokenAndLogin(final Context context, final LoginBean loginBean) {
        // The bean is placed on SdkManager before the asynchronous eviction lookup, so it is
        // already set by the time completeLogin and the game callbacks run.
        SdkManager.getInstance().setLoginBean(loginBean);


        AccountDbManager.getInstance().getAccountToEvict(new Observer<AccountInfo>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(AccountInfo accountInfo) {
                // completeLogin does not wait for this deletion, and deleteToken only logs the
                // result, so a failed delete never affects the login.
                if (accountInfo.getId() != 0) {
                    deleteToken(context.getApplicationContext(), accountInfo);
                }
            }

            @Override
            public void onError(Throwable e) {
                completeLogin(context, loginBean);
            }

            @Override
            public void onComplete() {
                completeLogin(context, loginBean);
            }
        });
    }

    private static void buildDeviceTokens(List<AccountInfo> list, IPwrdSdkAPICallback.IPwrdGetDeviceTokenCallback callback,
                                          Context context) {
        // The callback always gets a list. A null or empty account list gives an empty list rather
        // than a failure.
        List<DeviceToken> deviceTokens = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (AccountInfo accountInfo : list) {
                DeviceToken deviceToken = new DeviceToken();
                deviceToken.setUid(accountInfo.getUid());
                deviceToken.setToken(accountInfo.getToken());
                deviceToken.setLastLoginTime(accountInfo.getLastLoginTime());
                deviceToken.setLoginCount(accountInfo.getLoginCount());
                deviceToken.setUsername(accountInfo.getName() == null ? "" : accountInfo.getName());
                deviceToken.setAvatar(accountInfo.getAvatar() == null ? "" : accountInfo.getAvatar());
                // Type 0 becomes "ge" with an empty third-party type. Any other type becomes
                // "third", with its name taken from ConvertUtil. Null names and avatars become
                // empty strings, so the caller never sees null there.
                if (accountInfo.getType() == 0) {
                    deviceToken.setType("ge");
                    deviceToken.setThirdType("");
                } else {
                    deviceToken.setType("third");
                    deviceToken.setThirdType(ConvertUtil.getThirdTypeName(accountInfo.getType()));
                }
                deviceTokens.add(deviceToken);
            }
        }
        callback.onGetSuccess(deviceTokens);
    }


    private static void completeLogin(Context context, LoginBean bean) {
        // Steps run in a fixed order: database insert, picker flag off, reports, gateway
        // notification, game callback, then event sync. The new login is inserted only now, after
        // the eviction lookup in saveTokenAndLogin has finished.
        AccountDbManager.getInstance().insertLogin(bean);
        PreferenceUtil.putBoolean("preference_param_show_login_token", false);
        // New-user reports are sent only when isNewCreate is 1. The two login reports below are
        // sent for every login.
        if (bean.getIsNewCreate() == 1) {
            RecordReporter.reportNewLoginUser(bean.getUid());
            RecordReporter.reportNewLoginEvent(context, bean.getUid());
        }
        RecordReporter.reportLogin(bean.getUid());
        RecordReporter.reportLoginSdk(context, bean.getUid());

        // The gateway is told of the uid before the game's login callback runs.
        GWSdkPlatform.getInstance().loginSuccessConsume(context, bean.getUid());
        if (SdkManager.getInstance().getLoginCallback() != null) {
            SdkManager.getInstance().getLoginCallback().onLoginSuccess(bean.getUid(),
                    bean.getToken(), SdkManager.getInstance().getLoginExtra());
        }
        //上报事件
        Context applicationContext = context.getApplicationContext();
        reportLoggedEvents(applicationContext, bean.getUid(), bean.getToken());
    }

    private static void reportLoggedEvents(final Context context, final String uid, final String token) {
        // The locally stored event names are fetched first. Any non-empty list is forwarded as the
        // extra names. An empty or null list, or a fetch failure, forwards null, which
        // sendLoggedEvents sends as "[]".
        LoggedEventManager.getInstance().fetchLoggedEvents(context, new ListCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> loggedJson) {
                LogUtil.logInfo("---LoginAssistPlatform---" + "loggedJson = " + loggedJson);
                if (loggedJson != null && !loggedJson.isEmpty()) {
                    sendLoggedEvents(context, uid, token, loggedJson);
                } else {
                    sendLoggedEvents(context, uid, token, null);
                }
            }

            @Override
            public void onFail(Throwable error) {
                LogUtil.logInfo("---LoginAssistPlatform---", error);
                sendLoggedEvents(context, uid, token, null);
            }

        });

    }

    private static void sendLoggedEvents(final Context context, String uid, String token, final List<String> extraEventNames) {
        // The extra names go to the server as a JSON array string, and null becomes the literal
        // "[]".
        ApiServiceManager.getEventLog(context, uid, token, extraEventNames == null ? "[]"
                : JsonUtil.toJson(extraEventNames), new ActivityListResponseHandler<EventLogGetBean>(context) {
            @Override
            protected void onSuccess(EventLogGetBean object) {
                if (object != null) {
                    LogUtil.logInfo("---GameObserver---onSuccess : " + object);
                    List<EventLogGetBean.UnLoggedEvent> unLoggedEvents = object.getEventsUnLogged();
                    // Only a non-empty unlogged list changes anything. Each entry with a non-empty
                    // name is reported twice: once with its raw value and once with its record
                    // value. Its name is appended after the extra names, and the combined list is
                    // then saved. For example, extra ["a"] plus server events "b" and "" saves
                    // ["a","b"].
                    if (unLoggedEvents != null && unLoggedEvents.size() > 0) {
                        List<String> eventNames = new ArrayList<>();
                        if (extraEventNames != null && !extraEventNames.isEmpty()) {
                            eventNames.addAll(extraEventNames);
                        }
                        for (EventLogGetBean.UnLoggedEvent unLoggedEvent : unLoggedEvents) {
                            if (unLoggedEvent != null && !TextUtils.isEmpty(unLoggedEvent.getEventName())) {
                                RecordReporter.reportGetAdid(context, unLoggedEvent.getEventName(),
                                        unLoggedEvent.getEventValue());
                                RecordReporter.sendRecord(unLoggedEvent.getEventName(),
                                        unLoggedEvent.getEventValueForRecord());
                                eventNames.add(unLoggedEvent.getEventName());
                            }
                        }
                        updateLoggedEvents(context, eventNames);
                    }
                }
            }

            @Override
            protected void onError(int code, String errorMsg) {
                // On error the stored logged-event list is left untouched, and nothing is
                // reported.
                LogUtil.logError("---GameObserver---onError " + code + " : " + errorMsg);
            }

            @Override
            protected String getTag() {
                return context.toString();
            }
        });

    }

    private static void updateLoggedEvents(Context context, List<String> loggedEvents) {
        LogUtil.logInfo("---LoginAssistPlatform---updateLoggedEvents " + "loggedEvents " + loggedEvents);
        LoggedEventManager.getInstance().updateLoggedEvents(context, loggedEvents);
    }

    private static void deleteToken(final Context context, AccountInfo accountInfo) {
        // The server deletion runs in the background. Success and error are only logged, and
        // nothing calls back into the login flow.
        ApiServiceManager.deleteTokenAsync(context, accountInfo.getToken(), accountInfo.getUid(), new ActivityListResponseHandler<Object>(context) {
            @Override
            protected void onSuccess(Object object) {
                LogUtil.logInfo("---LoginAssistPlatform---" + "tokenDeleteNoLoading onSuccess");
            }

            @Override
            protected void onError(int code, String errorMsg) {
                LogUtil.logError("---LoginAssistPlatform---tokenDeleteNoLoading error: code:" + code + "errorMsg:" + errorMsg);
            }

            @Override
            protected String getTag() {
                return context.toString();
            }
        });
    }
}
