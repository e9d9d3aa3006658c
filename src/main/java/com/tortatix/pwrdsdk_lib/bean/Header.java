package com.tortatix.pwrdsdk_lib.bean;

import android.os.Build;

import com.tortatix.pwrdsdk_base.App;
import com.tortatix.pwrdsdk_base.util.JsonUtil;
import com.tortatix.pwrdsdk_lib.utils.DeviceIdUtil;

/**
 * The device identity sent with every server call in the X-Client-Data header.
 */
public class Header {
    private final String ndid = DeviceIdUtil.getNdid(App.getContext());
    private final String model = Build.MODEL;

    public static String getHeaderJson() {
        return JsonUtil.toJson(new Header());
    }
}
