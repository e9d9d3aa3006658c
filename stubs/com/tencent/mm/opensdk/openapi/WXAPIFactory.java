// Stand-in for the WeChat OpenSDK's WXAPIFactory and, behind IWXAPI, for the WeChat app itself (installed when the
// device has the package com.tencent.mm): a SendAuth.Req
// signs in the account this device keeps for the app id (its id computed from the app id and a device id kept in
// SharedPreferences "wechat.<appId>") and answers, as WeChat does, by opening the app's
// <package>.wxapi.WXEntryActivity with a SendAuth.Resp whose code is "wxcode-<id>~<nonce>" (the OAuth host takes it once).
package com.tencent.mm.opensdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.UUID;

public class WXAPIFactory {
    /** Switches for tests: the next sign-in is cancelled by the user, or denied. */
    public static boolean cancelNext;
    public static boolean failNext;

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            private String registeredAppId;

            @Override
            public boolean registerApp(String id) {
                registeredAppId = id;
                return true;
            }

            @Override
            public void unregisterApp() {
                registeredAppId = null;
            }

            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (registeredAppId == null || !(req instanceof SendAuth.Req)) {
                    return false;
                }
                Intent intent = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity");
                if (cancelNext || failNext) {
                    intent.putExtra("wx_err_code", cancelNext ? BaseResp.ErrCode.ERR_USER_CANCEL : BaseResp.ErrCode.ERR_AUTH_DENIED);
                    cancelNext = failNext = false;
                } else {
                    SharedPreferences account = context.getSharedPreferences("wechat." + registeredAppId, Context.MODE_PRIVATE);
                    String deviceId = account.getString("device_id", UUID.randomUUID().toString());
                    String id = UUID.nameUUIDFromBytes((registeredAppId + ":" + deviceId).getBytes()).toString().replace("-", "");
                    account.edit().putString("device_id", deviceId).putString("id", id).apply();
                    intent.putExtra("wx_err_code", BaseResp.ErrCode.ERR_OK).putExtra("wx_code", "wxcode-" + id + "~" + Long.toString(System.nanoTime(), 36));
                }
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra("wx_err_code")) {
                    return false;
                }
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.errCode = intent.getIntExtra("wx_err_code", BaseResp.ErrCode.ERR_UNSUPPORT);
                resp.code = intent.getStringExtra("wx_code");
                handler.onResp(resp);
                return true;
            }
        };
    }
}
