package com.tortatix.gateway.gwsdk_library.view;

import android.app.Dialog;
import android.content.Context;

import com.tortatix.gateway.gwsdk_library.util.ResourceUtil;

/**
 * A small modal spinner (layout gateway_loading_dialog) that the back key cannot close.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, ResourceUtil.getId(context, "gateway_loading_dialog_style", "style"));
        setContentView(ResourceUtil.getId(context, "gateway_loading_dialog", "layout"));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
