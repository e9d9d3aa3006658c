package com.tortatix.pwrdsdk_share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tortatix.pwrdsdk_share.factory.ShareObj;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends a share as an ACTION_SEND intent to the platform's app (any app that takes it for a
 * platform with no app of its own). The app's answer comes back through handleActivityResult:
 * RESULT_OK is a success, anything else a cancel. No Activity to start from, or no app taking
 * the intent, is a failure.
 */
public class ShareManager {

    public static final int REQUEST_CODE_SHARE = 0x5345;

    /** Platform id → the app's package: 1 Facebook, 9 Twitter, 12 WeChat, 16 LINE. */
    private static final Map<Integer, String> PLATFORM_PACKAGES = new HashMap<>();

    static {
        PLATFORM_PACKAGES.put(1, "com.facebook.katana");
        PLATFORM_PACKAGES.put(9, "com.twitter.android");
        PLATFORM_PACKAGES.put(12, "com.tencent.mm");
        PLATFORM_PACKAGES.put(16, "jp.naver.line.android");
    }

    private static final ShareManager INSTANCE = new ShareManager();

    private ShareCallback pendingCallback;

    public static ShareManager getInstance() {
        return INSTANCE;
    }

    public void share(Context context, ShareObj shareObj, ShareCallback callback) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (shareObj.getShareType() == ShareObj.TYPE_IMAGE) {
            intent.setType("image/*").putExtra(Intent.EXTRA_STREAM, shareObj.getImgUri())
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setType("text/plain").putExtra(Intent.EXTRA_TEXT, shareObj.getWebLink());
        }
        intent.setPackage(PLATFORM_PACKAGES.get(shareObj.getSharePlatform()));
        if (!(context instanceof Activity) || intent.resolveActivity(context.getPackageManager()) == null) {
            callback.onShareFail();
            return;
        }
        pendingCallback = callback;
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE_SHARE);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_SHARE || pendingCallback == null) {
            return;
        }
        ShareCallback callback = pendingCallback;
        pendingCallback = null;
        if (resultCode == Activity.RESULT_OK) {
            callback.onShareSuccess();
        } else {
            callback.onShareCancel();
        }
    }
}
