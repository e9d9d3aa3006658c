/*
 * Handles a JS switch-account action. It takes no parameters, so getParamType returns null. It
 * asks the UI platform to switch account, then reports success as soon as that call returns,
 * without waiting for any outcome of the switch.
 */
package com.tortatix.pwrdsdk_lib.action.processor;

import android.content.Context;

import com.tortatix.activity.callback.ResultCallBack;
import com.tortatix.pwrdsdk_base.util.LogUtil;
import com.tortatix.pwrdsdk_lib.PwrdSDKUIPlatform;
import com.tortatix.pwrdsdk_lib.module.action.ActionResult;

import java.lang.reflect.Type;

public class SwitchActionProcessor extends ActionProcessor<Object> {


    @Override
    protected Type getParamType() {
        // Null means there is no parameter type to parse, so actionParam carries nothing this
        // processor reads.
        return null;
    }

    @Override
    protected void processAction(Context context, Object actionParam, ResultCallBack callBack) {
        PwrdSDKUIPlatform.getInstance().uiSwitchAccount(context);
        LogUtil.debug("---SwitchActionProcessor---processAction, onResult call success to js");
        callBack.onResult(ActionResult.buildSuccessResult());
    }

    @Override
    protected String getTag() {
        return "---SwitchActionProcessor---";
    }

}
