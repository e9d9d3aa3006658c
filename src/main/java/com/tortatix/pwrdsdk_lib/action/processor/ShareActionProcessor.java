/*
 * Shares a link or an image to another platform for a JS action. processAction maps the JS
 * platform type to a platform id and a scene, then uses the message type to choose between image
 * and link sharing. An image is first downloaded into a fixed cache file, turned into a content
 * URI through FileProvider and then shared. Both kinds end in shareObject, which maps the share
 * callback to 0 for success, -2 for cancel and -1 for failure. Empty input and download or save
 * errors report -1 without reaching the share SDK.
 */
package com.tortatix.pwrdsdk_lib.action.processor;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.google.gson.reflect.TypeToken;
import com.tortatix.activity.callback.ResultCallBack;
import com.tortatix.pwrdsdk_base.util.FileUtil;
import com.tortatix.pwrdsdk_base.util.LogUtil;
import com.tortatix.pwrdsdk_lib.IPwrdSdkAPICallback;
import com.tortatix.pwrdsdk_lib.PwrdSDKUIPlatform;
import com.tortatix.pwrdsdk_lib.bean.js_bean.JsActionBean;
import com.tortatix.pwrdsdk_lib.bean.js_bean.JsShareParam;
import com.tortatix.pwrdsdk_lib.module.action.ActionResult;
import com.tortatix.pwrdsdk_lib.net.ApiServiceManager;
import com.tortatix.pwrdsdk_share.factory.ShareObj;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

public class ShareActionProcessor extends ActionProcessor<JsShareParam> {

    @Override
    protected Type getParamType() {
        return new TypeToken<JsActionBean<JsShareParam>>() {
        }.getType();
    }

    @Override
    protected void processAction(Context context, JsShareParam jsShareParam, ResultCallBack callBack) {
        String url = jsShareParam.getWebPageURL();
        int platformType = jsShareParam.getPlatformType();
        // Map the JS platform type to the share SDK's platform and scene ids
        int platform = 3;
        int scene;
        // Types 0 and 1 both map to platform 12 and differ only in scene: type 0 gives scene 1 and
        // type 1 gives scene 0.
        if (platformType == 0) {
            platform = 12;
            scene = 1;
        } else {
            if (jsShareParam.getPlatformType() == 1) {
                platform = 12;
            } else if (jsShareParam.getPlatformType() == 2) {
                platform = 1;
            } else if (jsShareParam.getPlatformType() == 3) {
                platform = 16;
            } else if (jsShareParam.getPlatformType() == 4) {
                platform = 9;
            }
            scene = 0;
        }
        // Any message type other than 1 leaves type at 0 and takes the link branch, which then
        // requires a non-empty web page URL.
        int type = 0;
        if (jsShareParam.getMessageType() == 1) {
            type = ShareObj.TYPE_IMAGE;
        }
        if (type == ShareObj.TYPE_IMAGE) {
            // An image share with no image URL fails at once with -1 and starts no download.
            if (TextUtils.isEmpty(jsShareParam.getImageURL())) {
                LogUtil.error("-ShareActionProcessor-share image, but imageURL is empty");
                callBack.onResult(ActionResult.buildResult(-1, "failure"));
                return;
            }
            shareImageFile(context, platform, jsShareParam.getImageURL(), scene, callBack);
        } else {
            if (TextUtils.isEmpty(url)) {
                LogUtil.error("-ShareActionProcessor-share link, but link is empty");
                callBack.onResult(ActionResult.buildResult(-1, "failure"));
                return;
            }
            ShareObj shareObj = new ShareObj.Builder()
                    .setSharePlatform(platform)
                    .setShareType(type)
                    .setWebLink(url).setShareScene(scene).build();
            shareObject(context, shareObj, callBack);
        }
    }

    // Downloads the image into the external cache dir and shares it through the FileProvider
    private void shareImageFile(Context context, int platform, String imageUrl, int scene, ResultCallBack callBack) {
        // Every image share writes to the same file name, so each download overwrites the previous
        // image before it is shared.
        final File imageFile = new File(context.getExternalCacheDir(), "shareImage.jpg");
        // observeOn(io) moves the disk write in map off the main thread; the second observeOn
        // brings the FileProvider lookup and the share call back to the main thread.
        ApiServiceManager.downloadImage(context, imageUrl)
                .observeOn(Schedulers.io())
                .map(response -> saveImageToFile(imageFile, response))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onNext(Boolean saved) {
                        // A null or false write result counts as a failure and reports -1, the
                        // same as an error.
                        if (saved != null && saved) {
                            // The authority is the package name plus ".pwrdSDK.fileProvider", and
                            // it must match a declared FileProvider; getUriForFile throws if the
                            // file lies outside that provider's configured paths.
                            Uri imageUri = FileProvider.getUriForFile(context,
                                    context.getPackageName() + ".pwrdSDK.fileProvider", imageFile);
                            shareImageUri(context, platform, imageUri, scene, callBack);
                        } else {
                            LogUtil.error("-ShareActionProcessor-unknown error on save image");
                            callBack.onResult(ActionResult.buildResult(-1, "failure"));
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.error("-ShareActionProcessor-unknown error on save image");
                        callBack.onResult(ActionResult.buildResult(-1, "failure"));
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Declared to throw Exception so the map lambda can pass a checked exception on to onError
     * instead of catching it.
     */
    private static Boolean saveImageToFile(File outFile, ResponseBody response) throws Exception {
        return FileUtil.writeStream(outFile, response.byteStream(), false);
    }

    /**
     * Builds an image-type ShareObj around the content URI; the platform and scene come from
     * processAction's mapping.
     */
    private void shareImageUri(Context context, int platform, Uri fileUri, int scene, ResultCallBack callBack) {
        ShareObj shareObj = new ShareObj.Builder()
                .setSharePlatform(platform)
                .setShareType(ShareObj.TYPE_IMAGE)
                .setImgUri(fileUri).setShareScene(scene).build();
        shareObject(context, shareObj, callBack);
    }

    /**
     * The image and link paths both end here; exactly one result is reported for each outcome the
     * share callback gives.
     */
    private void shareObject(Context context, ShareObj shareObj, ResultCallBack callBack) {
        PwrdSDKUIPlatform.getInstance().shareOtherPlatforms(context, shareObj, new IPwrdSdkAPICallback.IShareCallback() {
            @Override
            public void onShareCancel() {
                callBack.onResult(ActionResult.buildResult(-2, "cancel"));
            }

            @Override
            public void onShareSuccess() {
                callBack.onResult(ActionResult.buildResult(0, "success"));
            }

            @Override
            public void onShareFail() {
                callBack.onResult(ActionResult.buildResult(-1, "failure"));
            }
        });
    }

    @Override
    protected String getTag() {
        return "-ShareActionProcessor-";
    }
}
