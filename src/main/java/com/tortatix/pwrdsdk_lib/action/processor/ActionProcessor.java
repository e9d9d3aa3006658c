package com.tortatix.pwrdsdk_lib.action.processor;

import android.content.Context;

import com.google.gson.Gson;
import com.tortatix.activity.callback.ResultCallBack;
import com.tortatix.pwrdsdk_base.util.LogUtil;
import com.tortatix.pwrdsdk_lib.bean.js_bean.JsActionBean;

import java.lang.reflect.Type;

/**
 * Runs one kind of page action: the action JSON is read as the JsActionBean type getParamType
 * names (none: no params) and its params handed to processAction.
 */
public abstract class ActionProcessor<T> {

    protected abstract Type getParamType();

    protected abstract void processAction(Context context, T actionParam, ResultCallBack callBack);

    protected abstract String getTag();

    public void process(Context context, String actionJson, ResultCallBack callBack) {
        LogUtil.debug(getTag() + "process " + actionJson);
        T param = null;
        if (getParamType() != null) {
            JsActionBean<T> actionBean = new Gson().fromJson(actionJson, getParamType());
            param = actionBean.getParams();
        }
        processAction(context, param, callBack);
    }
}
