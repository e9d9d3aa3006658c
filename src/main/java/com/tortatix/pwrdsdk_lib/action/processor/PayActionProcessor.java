/*
 * Runs a payment requested by a JS action. The base class uses getParamType to parse the action
 * JSON into a JsPayParamBean. processAction passes that bean's fields to the game platform's
 * add-cash call. Each of the three pay outcomes becomes a result string for the callback: 0 for
 * success, -1 for failure and -2 for cancel.
 */
package com.tortatix.pwrdsdk_lib.action.processor;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.tortatix.activity.callback.ResultCallBack;
import com.tortatix.pwrdsdk_base.util.LogUtil;
import com.tortatix.pwrdsdk_lib.IPwrdSdkAPICallback;
import com.tortatix.pwrdsdk_lib.PwrdSDKGamePlatform;
import com.tortatix.pwrdsdk_lib.bean.js_bean.JsActionBean;
import com.tortatix.pwrdsdk_lib.bean.js_bean.JsPayParamBean;
import com.tortatix.pwrdsdk_lib.module.action.ActionResult;

import java.lang.reflect.Type;

public class PayActionProcessor extends ActionProcessor<JsPayParamBean> {

    @Override
    protected Type getParamType() {
        // The anonymous TypeToken subclass keeps the generic argument, so Gson can rebuild
        // JsActionBean<JsPayParamBean> at runtime; a plain class literal would lose
        // JsPayParamBean.
        return new TypeToken<JsActionBean<JsPayParamBean>>() {
        }.getType();
    }

    @Override
    protected void processAction(Context context, JsPayParamBean actionParam, final ResultCallBack callBack) {
        PwrdSDKGamePlatform.getInstance().gameAddCash(context, actionParam.getProductId(), actionParam.getOrderId(),
                actionParam.getRoleId(), actionParam.getServiceId(), actionParam.getPaySuccessUrl(),
                actionParam.getExtraInfo(), new IPwrdSdkAPICallback.IPwrdPayCallback() {
                    @Override
                    public void onPaySuccess() {
                        String result = ActionResult.buildResult(0, "success");
                        LogUtil.debug("--PayActionProcessor--pay result " + result);
                        callBack.onResult(result);
                    }

                    @Override
                    public void onPayFail(int totalError, String message) {
                        String result = ActionResult.buildResult(-1, "failure");
                        LogUtil.debug("--PayActionProcessor--pay result " + result);
                        callBack.onResult(result);
                    }

                    @Override
                    public void onPayCancel() {
                        String result = ActionResult.buildResult(-2, "cancel");
                        LogUtil.debug("--PayActionProcessor--pay result " + result);
                        callBack.onResult(result);
                    }
                });
    }

    @Override
    protected String getTag() {
        return "--PayActionProcessor--";
    }
}
