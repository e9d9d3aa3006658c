/*
 * Connects a Cocos2d-x game to a platform SDK held in pwrdSdk. The game calls static methods, most
 * taking a JSON string, which are parsed and forwarded to the SDK. SDK callbacks turn each outcome
 * into a string payload and send it back through dispathNativeEvent under one of the CHANNEL_*
 * names. onCreate must run first: it stores the Activity in mContext and builds pwrdSdk in
 * initSDK, and nearly every other method uses one or both. Static state is shared across calls:
 * isLogin follows the login and logout listeners, _initState becomes 0 once init finishes and
 * gates the tracking methods, and _needResume defers an early onResume.
 */
package com.raltatro.framework;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.google.gson.JsonObject;
import com.zaltatec.sdk.LebianSdk;
import com.brimemex.ea.R;
import com.raltatro.framework.push.NotificationUtil;
import com.raltatro.framework.push.PollingService;
import com.raltatro.framework.push.SPHelper;
import com.tortatix.gateway.gwsdk_library.bean.Product;
import com.tortatix.pwrdsdk_lib.IPwrdSdkAPICallback;
import com.tortatix.pwrdsdk_lib.PwrdSDKUIPlatform;
import com.tortatix.pwrdsdk_share.factory.ShareObj;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static members, so there is one bridge per process, bound to whichever Activity was
 * last passed to onCreate.
 */
public class ChannelAPI {

    /**
     * Event names passed as the first argument of dispathNativeEvent; the game side matches them
     * as exact strings, so the spelling must stay as it is.
     */
    public static final String CHANNEL_INIT_EVENT = "CHANNEL_INIT_EVENT";
    public static final String CHANNEL_LOGIN_EVENT = "CHANNEL_LOGIN_EVENT";
    public static final String CHANNEL_SWITCH_ACCOUT_EVENT = "CHANNEL_SWITCH_ACCOUT_EVENT";
    public static final String CHANNEL_FORCE_LOGOUT_EVENT = "CHANNEL_FORCE_LOGOUT_EVENT";
    public static final String CHANNEL_PAY_EVENT = "CHANNEL_PAY_EVENT";
    public static final String CHANNEL_GIFT_CODE_EVENT ="CHANNEL_GIFT_CODE_EVENT";
    public static final String CHANNEL_PRODUCT_LIST_EVENT = "CHANNEL_PRODUCT_LIST_EVENT";
    public static final String CHANNEL_FETCH_SERVER_EVENT = "CHANNEL_FETCH_SERVER_EVENT";
    public static final String CHANNEL_MYSERVER_EVENT = "CHANNEL_MYSERVER_EVENT";
    public static final String CHANNEL_NEWSERVER_EVENT = "CHANNEL_NEWSERVER_EVENT";
    public static final String CHANNEL_TIME_EVENT= "CHANNEL_TIME_EVENT";
    public static final String CHANNEL_UPGRADE_ACCOUNT_EVENT= "CHANNEL_UPGRADE_ACCOUNT_EVENT";
    public static final String CHANNEL_SHARE_EVENT= "CHANNEL_SHARE_EVENT";
    public static final String CHANNEL_REQUEST_PREMISSIONS_EVENT= "CHANNEL_REQUEST_PREMISSIONS_EVENT";

    /**
     * Integer language codes the game passes to setSDKLanguage; each value is a case label there,
     * so changing a number changes which Locale the game gets.
     */
    public static final int LANGUAGE_ENGLISH = 0;               ///< English
    public static final int LANGUAGE_CHINESE_SIMPLIFIED = 1;    ///< Chinese simplified
    public static final int LANGUAGE_CHINESE_TRADITIONAL = 2;   ///< Chinese traditional
    public static final int LANGUAGE_FRENCH = 3;                ///< French
    public static final int LANGUAGE_ITALIAN = 4;               ///< Italian
    public static final int LANGUAGE_GERMAN = 5;                ///< German
    public static final int LANGUAGE_SPANISH = 6;               ///< Spanish
    public static final int LANGUAGE_DUTCH = 7;                 ///< Dutch
    public static final int LANGUAGE_RUSSIAN = 8;               ///< Russian
    public static final int LANGUAGE_KOREAN = 9;                ///< Korean
    public static final int LANGUAGE_JAPANESE = 10;              ///< Japanese
    public static final int LANGUAGE_HUNGARIAN = 11;            ///< Hungarian
    public static final int LANGUAGE_PORTUGUESE = 12;           ///< Portuguese
    public static final int LANGUAGE_ARABIC = 13;               ///< Arabic
    public static final int LANGUAGE_NORWEGIAN = 14;            ///< Norwegian
    public static final int LANGUAGE_POLISH = 15;               ///< Polish
    public static final int LANGUAGE_TURKISH = 16;              ///< Turkish
    public static final int LANGUAGE_UKRAINIAN = 17;            ///< Ukrainian
    public static final int LANGUAGE_THAI = 18;              ///< Thai
    public static final int LANGUAGE_INDONESIAN = 19;        ///< Indonesian

    /**
     * Permissions walked by requestPermissions, checkPermissions and onRequestPermissionsResult
     * alike; adding an entry here makes all three require it.
     */
    private static String[] _permissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Holds -1 until the SDK's init callback sets it to 0; the four tracking methods return early
     * unless it is exactly 0.
     */
    private static int _initState = -1;

    private final static String TAG = "ChannelAPI";
    /**
     * Set true by the login-success listener and false by the logout-success listener; login
     * failure or cancel leaves it unchanged.
     */
    public static boolean isLogin = false;
    /**
     * Set in onCreate and cleared in onDestroy; SDK calls, dialogs, intents and UI-thread posts
     * all go through it, so any of them called before onCreate or after onDestroy dereferences
     * null.
     */
    private static Activity mContext = null;
    /**
     * Set when onResume arrives before any Activity is stored; onCreate then replays onResume and
     * clears the flag.
     */
    public static boolean _needResume = false;
    /**
     * Last Locale chosen by setSDKLanguage; it keeps its value between calls and starts as null.
     */
    private static Locale language = null;
    public static void onStart() {
    }

    public static void onStop() {
    }

    public static void onBackPressed() {
    }

    public static void onNewIntent(Intent data) {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Posts to the Activity's UI thread, so it needs mContext to be set by onCreate beforehand.
     */
    public static void exitGame() {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "exitGame");
            }
        });
    }

    public static void addLocalNotification(String content, int delay, String title) {
    }

    public static void clearLocalNotification() {
    }

    /**
     * Singleton fetched in initSDK; stays null until then, so every method that uses it depends on
     * onCreate having run.
     */
    private static PwrdSDKUIPlatform pwrdSdk = null;

    /**
     * Registers the init, login and logout listeners in one call. login(), switchAccount() and
     * logout() pass no callbacks of their own, so any result they produce reaches the game only
     * through the listeners registered here.
     */
    public static void initSDK() {

        pwrdSdk = PwrdSDKUIPlatform.getInstance();
        pwrdSdk.initPwrd(mContext, new IPwrdSdkAPICallback.IPwrdInitCallback() {
            @Override
            public void finish() {
                Log.d(TAG, "pwrdsdk init success");
                // Set before the event is posted, so a game handler for CHANNEL_INIT_EVENT that
                // calls a tracking method or getInitState already sees 0.
                _initState = 0;

                dispathNativeEvent(CHANNEL_INIT_EVENT,"success");
            }
        }, new IPwrdSdkAPICallback.IPwrdLoginCallback() {
            @Override
            public void onDisagreePrivacy() {

            }

            @Override
            public void onLoginSuccess(String uid, String token, String originJsonDataStr) {
                Log.d(TAG, "pwrdsdk login success");
                // Updated before dispatch so a handler that calls isLogin or getUserInfo in
                // response to this event sees the logged-in state.
                isLogin = true;

                // Success payload is {"account":"<uid>","accessToken":"<token>"}. Failure and
                // cancel reuse the same event name, so the game tells the three apart by which
                // keys are present.
                JsonObject obj = new JsonObject();
                obj.addProperty("account",uid);
                obj.addProperty("accessToken",token);
                dispathNativeEvent(CHANNEL_LOGIN_EVENT,obj.toString());
            }

            @Override
            public void onLoginFail(int errorCode, String errorMsg, String originJsonDataStr) {
                Log.d(TAG, "pwrdsdk login fail");
                // Failure payload is {"errCode":<code>,"errMessage":"<msg>"}; it has no account
                // key.
                JsonObject obj = new JsonObject();
                obj.addProperty("errCode",errorCode);
                obj.addProperty("errMessage",errorMsg);
                dispathNativeEvent(CHANNEL_LOGIN_EVENT,obj.toString());
            }

            @Override
            public void onLoginCancel() {
                Log.d(TAG, "pwrdsdk login cancel");
                JsonObject obj = new JsonObject();
                // Cancel is reported as {"errCode":-1,"cancel":true}, which separates it from an
                // SDK failure carrying its own code.
                obj.addProperty("errCode",-1);
                obj.addProperty("cancel", true);
                dispathNativeEvent(CHANNEL_LOGIN_EVENT,obj.toString());
            }
        }, new IPwrdSdkAPICallback.IPwrdLogoutCallback() {
            @Override
            public void onLogoutSuccess(String account) {
                Log.d(TAG, "pwrdsdk logout success");
                // Logout clears isLogin and reports through CHANNEL_SWITCH_ACCOUT_EVENT with empty
                // data, so the game handles a logout the same way as an account switch.
                isLogin = false;
                dispathNativeEvent(CHANNEL_SWITCH_ACCOUT_EVENT,"");
            }

            @Override
            public void onLogoutFail(int errorCode, String errMsg) {

            }
        });
    }

    public static void login() {
        // Shows the SDK's login view; the outcome arrives later through the login listener
        // registered in initSDK.
        pwrdSdk.loginByPwrdView(mContext);
    }

    /**
     * Uses the context passed in rather than mContext. When isLogin is false it only logs, so push
     * registration has to wait until the login listener has fired.
     */
    public static void registerPush(Context context, String roleId, String serverId) {
        if (!isLogin()) {
            Log.d(TAG, "未登录");
        } else {
            pwrdSdk.registerPwrdPush(context, roleId, serverId);
        }
    }

    public static void openUserCenterView() {
        // Both callbacks are empty, so the game receives no event about whether the user center
        // opened.
        pwrdSdk.userCenterByPwrdView(mContext, new IPwrdSdkAPICallback.IPwrdOpenUserCenterCallback() {
            @Override
            public void onOpenSuccess() {

            }

            @Override
            public void onOpenFail() {

            }
        });
    }
    public static void switchAccount() {
        pwrdSdk.uiSwitchAccount(mContext);
    }
    public static void logout() {
        pwrdSdk.logout(mContext);
    }

    /**
     * Expects {"productId","orderId","roleId","serverId","sendGoodsUrl","extraInfo"}, all read as
     * strings. A missing key throws JSONException before gameAddCash runs, and the catch only
     * prints it, so no purchase starts and no CHANNEL_PAY_EVENT is sent.
     */
    public static void pay(String purchaseInfo) {
        Log.d(TAG, "pay");
        try {
            JSONObject json_pay = new JSONObject(purchaseInfo);
            String product_id = json_pay.getString("productId");
            String order_id = json_pay.getString("orderId");
            String player_id = json_pay.getString("roleId");
            String player_server= json_pay.getString("serverId");
            String sendgoods_cburl = json_pay.getString("sendGoodsUrl");
            String other = json_pay.getString("extraInfo");
            // The six values are passed by position, so their order here must match gameAddCash's
            // parameters.
            pwrdSdk.gameAddCash(mContext, product_id, order_id, player_id, player_server, sendgoods_cburl, other, new IPwrdSdkAPICallback.IPwrdPayCallback() {
                @Override
                public void onPaySuccess() {
                    Log.d(TAG, "pwrdsdk pay success");
                    // Pay outcomes are sent as strings: "0" for success, "2" for failure and "1"
                    // for cancel; the SDK's error message is only logged.
                    dispathNativeEvent(CHANNEL_PAY_EVENT,String.valueOf(0));
                }

                @Override
                public void onPayFail(int errorCode, String errorMsg) {
                    Log.i(TAG, "pwrdsdk pay fail "+errorMsg);
                    dispathNativeEvent(CHANNEL_PAY_EVENT,String.valueOf(2));
                }

                @Override
                public void onPayCancel() {
                    Log.d(TAG, "pwrdsdk pay cancel");
                    dispathNativeEvent(CHANNEL_PAY_EVENT,String.valueOf(1));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Input looks like {"productIds":["a","b"]}. On success it sends
     * {"ret":0,"data":[{productId,price,price_currency_code,price_with_symbol,title,description},...]},
     * and on failure {"ret":1}. An empty array is forwarded as an empty list.
     */
    public static void getProductList(String productList) {
        Log.d(TAG, "getProductList");
        try {
            ArrayList<String> productIdList = new ArrayList<>();
            JSONObject json_product = new JSONObject(productList);
            JSONArray productArray = json_product.getJSONArray("productIds");
            for (int i = 0; i < productArray.length(); ++i) {
                productIdList.add(productArray.getString(i));
            }
            pwrdSdk.getProductList(mContext, productIdList, new IPwrdSdkAPICallback.IPwrdGetProductsCallback() {
                @Override
                public void onQuerySuccess(List<Product> dataList) {
                    Log.d(TAG, "pwrdsdk getProductList succcess");
                    try {
                        JSONObject jsobj = new JSONObject();
                        jsobj.put("ret", 0);
                        JSONArray cocos_jsarr = new JSONArray();
                        for (Product p : dataList) {
                            JSONObject item_obj = new JSONObject();
                            item_obj.put("productId", p.getProductId());
                            item_obj.put("price", p.getPrice());
                            item_obj.put("price_currency_code", p.getCurrency());
                            item_obj.put("price_with_symbol", p.getSymbolPrice());
                            item_obj.put("title", p.getTitle());
                            item_obj.put("description", p.getDesc());
                            cocos_jsarr.put(item_obj);
                        }
                        jsobj.put("data", cocos_jsarr);
                        dispathNativeEvent(CHANNEL_PRODUCT_LIST_EVENT, jsobj.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onQueryFail() {
                    Log.d(TAG, "pwrdsdk getProductList fail");
                    try {
                        JSONObject jsobj = new JSONObject();
                        jsobj.put("ret", 1);
                        dispathNativeEvent(CHANNEL_PRODUCT_LIST_EVENT, jsobj.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static String getUserInfo() {
        // When logged in, it returns the toString of the SDK's user-info object. Otherwise it
        // returns the same literal it logs, so callers detect the logged-out case by comparing
        // against that literal.
        if (isLogin()) {
            return pwrdSdk.getUserInfo(mContext).toString();
        }
        else {
            Log.d(TAG, "未登录");
            return "未登录";
        }
    }

    public static String getUniqueIds() {
        Log.d(TAG, "getUniqueIds");
        // Returns the "udid" entry of the SDK's id map, which Map.get yields as null when the key
        // is absent.
        Map<String, String> map = pwrdSdk.getDFUniqueIDs(mContext);
        return map.get("udid");
    }

    /**
     * Maps codes 0–19 to Locales, using Locale constants where they exist and language tags
     * otherwise. For example, setSDKLanguage(6) gives new Locale("es"). A code outside 0–19
     * matches no case, so the previous Locale, or null if none was set, is passed to the SDK.
     */
    public static void setSDKLanguage(int language) {
        Log.d(TAG, "setSDKLanguage - " + language);
        switch (language) {
            case LANGUAGE_ENGLISH:
                ChannelAPI.language = Locale.ENGLISH;
                break;
            case LANGUAGE_CHINESE_SIMPLIFIED:
                ChannelAPI.language = Locale.SIMPLIFIED_CHINESE;
                break;
            case LANGUAGE_CHINESE_TRADITIONAL:
                ChannelAPI.language = Locale.TRADITIONAL_CHINESE;
                break;
            case LANGUAGE_FRENCH:
                ChannelAPI.language = Locale.FRENCH;
                break;
            case LANGUAGE_ITALIAN:
                ChannelAPI.language = Locale.ITALIAN;
                break;
            case LANGUAGE_GERMAN:
                ChannelAPI.language = Locale.GERMAN;
                break;
            case LANGUAGE_SPANISH:
                ChannelAPI.language = new Locale("es");
                break;
            case LANGUAGE_DUTCH:
                ChannelAPI.language = new Locale("nl");
                break;
            case LANGUAGE_RUSSIAN:
                ChannelAPI.language = new Locale("ru");
                break;
            case LANGUAGE_KOREAN:
                ChannelAPI.language = Locale.KOREAN;
                break;
            case LANGUAGE_JAPANESE:
                ChannelAPI.language = Locale.JAPANESE;
                break;
            case LANGUAGE_HUNGARIAN:
                ChannelAPI.language = new Locale("hu");
                break;
            case LANGUAGE_PORTUGUESE:
                ChannelAPI.language = new Locale("pt");
                break;
            case LANGUAGE_ARABIC:
                ChannelAPI.language = new Locale("ar");
                break;
            case LANGUAGE_NORWEGIAN:
                ChannelAPI.language = new Locale("no");
                break;
            case LANGUAGE_POLISH:
                ChannelAPI.language = new Locale("pl");
                break;
            case LANGUAGE_TURKISH:
                ChannelAPI.language = new Locale("tr");
                break;
            case LANGUAGE_UKRAINIAN:
                ChannelAPI.language = new Locale("uk");
                break;
            case LANGUAGE_THAI:
                ChannelAPI.language = new Locale("th");
                break;
            case LANGUAGE_INDONESIAN:
                ChannelAPI.language = new Locale("id");
                break;
        }

        pwrdSdk.setLanguage(mContext, ChannelAPI.language);
    }

    public static List<Locale> getLanguageList() {
        // Returns whatever list the SDK reports, unchanged.
        return pwrdSdk.getLocalLanguages(mContext);
    }

    public static void onPause() {
    }

    /**
     * mContext must be stored before initSDK, because initSDK hands it to the SDK. Any onResume
     * that arrived earlier is replayed afterwards. Calling this again with a new Activity runs
     * initSDK again.
     */
    public static void onCreate(Activity context) {
        Log.d(TAG, "onCreate");
        mContext = context;
        initSDK();
        if (_needResume) {
            onResume();
            _needResume = false;
        }
    }

    public static void onResume() {
        // With no Activity stored yet it records the deferral; once an Activity is stored it does
        // nothing.
        if (mContext == null) {
            _needResume = true;
            return;
        }
    }

    public static void onRestart() {
    }

    public static void onLoginSucc(){

    }

    public static boolean isLogin(){return isLogin;}

    /**
     * Clears mContext and then ends the whole process with System.exit(0); a second call finds
     * mContext null and does nothing.
     */
    public static void onDestroy() {
        if (mContext != null) {
            Log.d(TAG, "onDestroy");
            mContext = null;
            System.exit(0);
        }
    }

    public static void enterUserCenter() {

    }

    /**
     * SDK callbacks and UI-thread code call this from their own threads, so the native dispatch is
     * posted onto the Cocos GL thread and runs there later, after this method has returned.
     */
    public static void dispathNativeEvent(final String eventName, final String data) {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxHelper.nativeDispathEventString(eventName, data);
            }
        });
    }

    /**
     * Input is {"platformType":n,"shareType":1|2,"content":"..."}. Share type 1 treats content as
     * an image file path and 2 as a web link; any other share type does nothing and sends no
     * event.
     */
    public static void share(String paramsData) {
        Log.d(TAG, "pwrdsdk share");
        try {
            JSONObject jsonRoot = new JSONObject(paramsData);
            int PlatformType = jsonRoot.getInt("platformType");
            int ShareType = jsonRoot.getInt("shareType");
            // Converts the game's platform id to the SDK's: 3 becomes 16, 4 becomes 9, and 1 and
            // any other value pass through unchanged. For example, platformType 3 reaches the SDK
            // as 16.
            int sharePlatform = PlatformType;
            // map the game's platform ids to the SDK's platform ids
            if (sharePlatform == 1) {
                sharePlatform = 1;
            }
            else if (sharePlatform == 3) {
                sharePlatform = 16;
            }
            else if (sharePlatform == 4) {
                sharePlatform = 9;
            }

            if (ShareType == 1) {
                // The path is wrapped in a content Uri with the authority
                // "<package>.pwrdSDK.fileProvider". That authority must match a provider declared
                // in the manifest, and the file must lie under one of its configured paths, or
                // getUriForFile throws IllegalArgumentException.
                File imageFile = new File(jsonRoot.getString("content"));

                Uri shareUri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".pwrdSDK.fileProvider", imageFile);
                Log.d(TAG, "imagePath:" + jsonRoot.getString("content"));
                Log.d(TAG, "file:" + imageFile);
                Log.d(TAG, "uri:" + shareUri);

                // The game's share type 1 is sent to the SDK as share type 2, with the image Uri
                // attached.
                ShareObj shareObj = new ShareObj.Builder()
                        .setSharePlatform(sharePlatform)
                        .setShareType(2)
                        .setImgUri(shareUri)
                        .build();
                pwrdSdk.shareOtherPlatforms(mContext, shareObj, new IPwrdSdkAPICallback.IShareCallback() {
                    @Override
                    public void onShareSuccess() {
                        // Every share outcome goes to CHANNEL_SHARE_EVENT as "success", "fail" or
                        // "cancel"; the link branch below reports the same way.
                        ChannelAPI.dispathNativeEvent(CHANNEL_SHARE_EVENT, "success");
                    }

                    @Override
                    public void onShareFail() {
                        ChannelAPI.dispathNativeEvent(CHANNEL_SHARE_EVENT, "fail");
                    }

                    @Override
                    public void onShareCancel() {
                        ChannelAPI.dispathNativeEvent(CHANNEL_SHARE_EVENT, "cancel");
                    }
                });
            } else if (ShareType == 2) {
                String url = jsonRoot.getString("content");
                // The game's share type 2 is sent to the SDK as share type 0, with the URL
                // attached as a web link.
                ShareObj shareObj = new ShareObj.Builder()
                        .setSharePlatform(sharePlatform)
                        .setShareType(0)
                        .setWebLink(url)
                        .build();
                pwrdSdk.shareOtherPlatforms(mContext, shareObj, new IPwrdSdkAPICallback.IShareCallback() {
                    @Override
                    public void onShareSuccess() {
                        ChannelAPI.dispathNativeEvent(CHANNEL_SHARE_EVENT, "success");
                    }

                    @Override
                    public void onShareFail() {
                        ChannelAPI.dispathNativeEvent(CHANNEL_SHARE_EVENT, "fail");
                    }

                    @Override
                    public void onShareCancel() {
                        ChannelAPI.dispathNativeEvent(CHANNEL_SHARE_EVENT, "cancel");
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //选择类型
    public static void openAIHelpWithType( String helpInfo)
    {
        // Input is {"type","roleId","roleName","serverId"}. All three string keys are read before
        // type is checked, so a missing one aborts even a valid type. Neither view's callbacks
        // dispatch anything, so the game gets no result event.
        Log.d(TAG, "openAIHelpWithType");
        try {
            JSONObject json_behavior = new JSONObject(helpInfo);
            //类型，1-ELVA，2-FAQS
            Integer type = json_behavior.getInt("type");
            String player_id = json_behavior.getString("roleId");
            String player_name = json_behavior.getString("roleName");
            String player_server_id = json_behavior.getString("serverId");
            if (type == 1){
                pwrdSdk.openAIHelpElva(mContext,
                        player_id, player_name, player_server_id,
                        new IPwrdSdkAPICallback.IOpenAIHelpCallback() {
                            @Override
                            public void onOpenSuccess() {

                            }

                            @Override
                            public void onOpenFail() {

                            }
                        });

            }
            else if(type == 2)
            {
                pwrdSdk.openAIHelpFAQS(mContext,
                        player_id, player_name, player_server_id,
                        new IPwrdSdkAPICallback.IOpenAIHelpCallback() {
                            @Override
                            public void onOpenSuccess() {

                            }

                            @Override
                            public void onOpenFail() {

                            }
                        });
            }
            else
            {
                Log.d(TAG, "Failed to openAIHelpView because there is no such type :"+type);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void openURL(String str) {
        Log.d(TAG, "pwrdsdk openurl");
        try {
            JSONObject jsonRoot = new JSONObject(str);
            // Expects {"url":"..."}; a missing url key is caught and only printed, so nothing
            // opens.
            String inner_url = jsonRoot.getString("url");
            pwrdSdk.openUrlByGame(mContext, inner_url, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void getActivityList(String gameExtraInfo) {
        Log.d(TAG, "pwrdsdk getactivitylist");
    }

    public static void getActivityDetails(String activityId) {
        Log.d(TAG, "pwrdsdk getActivityDetails");
    }

    /**
     * First tries a market URI restricted to the com.android.vending package. If no activity
     * resolves it, it falls back to the https store page in any app that handles it, such as a
     * browser, and otherwise it only logs. Any exception is caught and logged.
     */
    public static void jumpToAppShop() {
        Log.d(TAG, "pwrdsdk jumpToAppShop");
        try {
            // With an empty package name there is no valid details id to build, so it returns
            // without opening anything.
            if (TextUtils.isEmpty(mContext.getPackageName())) {
                return;
            }
            Uri uri = Uri.parse("market://details?id=" + mContext.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage("com.android.vending");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Checking resolveActivity first avoids the ActivityNotFoundException that
            // startActivity throws when no app handles the intent.
            if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                mContext.startActivity(intent);
            } else {
                Intent intent2 = new Intent(Intent.ACTION_VIEW);
                intent2.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + mContext.getPackageName()));
                if (intent2.resolveActivity(mContext.getPackageManager()) != null) {
                    mContext.startActivity(intent2);
                } else {
                    Log.d(TAG, "No Google play, no browser");
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "pwrdsdk jumpToAppShop fail");
        }
    }

    /**
     * Below API 23, permissions are granted at install, so it reports success at once. Otherwise
     * it requests only the missing ones; for example, if READ is granted and WRITE is not, only
     * WRITE is asked for. The answer comes back through onRequestPermissionsResult, which the
     * Activity must forward here.
     */
    public static void requestPermissions()
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            dispathNativeEvent(CHANNEL_REQUEST_PREMISSIONS_EVENT, "success");
            return;
        }
        List<String> PermissionList = new ArrayList<>();
        try {
            for (int i = 0; i < _permissions.length; i++) {
                if (ActivityCompat.checkSelfPermission(mContext, _permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    PermissionList.add(_permissions[i]);
                }
            }
            // With nothing missing it reports success immediately instead of showing a system
            // prompt.
            if (PermissionList.size() > 0) {
                String[] permissions = PermissionList.toArray(new String[PermissionList.size()]);
                ActivityCompat.requestPermissions(mContext, permissions, STORAGE_PERMISSIONS_REQUEST_CODE);
            } else {
                dispathNativeEvent(CHANNEL_REQUEST_PREMISSIONS_EVENT, "success");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false at the first missing permission. An exception is printed and the loop stops,
     * and the method then returns true. The version check above guards the API 23
     * checkSelfPermission call.
     */
    public static boolean checkPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return  true;
        }
        try {
            for (int i = 0; i < _permissions.length; i++) {
                if (mContext.checkSelfPermission(_permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Tags the storage request so onRequestPermissionsResult can ignore results for any other
     * request code.
     */
    private static final int STORAGE_PERMISSIONS_REQUEST_CODE = 3000001;

    /**
     * Ignores permissions and grantResults and rechecks each permission itself after 200 ms. The
     * delay runs on a Handler bound to the calling thread's Looper, so this must be called on a
     * Looper thread such as the main thread. Only when every permission is granted does it send
     * the success event; a denial sends no event.
     */
    public static void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
        if (requestCode == STORAGE_PERMISSIONS_REQUEST_CODE) {
            Log.d(TAG, "===========+>>> MY_PERMISSIONS_REQUEST_CALL_CAMERA");
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    boolean isReady = true;
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        dispathNativeEvent(CHANNEL_REQUEST_PREMISSIONS_EVENT, "success");
                        return;
                    }
                    try {
                        for (int i = 0; i < _permissions.length; i++) {
                            if (ActivityCompat.checkSelfPermission(mContext, _permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                                isReady = false;
                                // Only the first missing permission picks the dialog, and break
                                // keeps it to one dialog. If a rationale should be shown, the user
                                // declined without "don't ask again", so the retry dialog appears.
                                // Otherwise the request can no longer prompt, so the user is sent
                                // toward settings.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ActivityCompat.shouldShowRequestPermissionRationale(mContext, _permissions[i])) {
                                    showPermissionRetryDialog();
                                } else {
                                    showPermissionSettingsDialog();
                                }
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (isReady) {
                        dispathNativeEvent(CHANNEL_REQUEST_PREMISSIONS_EVENT, "success");
                    }
                }
            }, 200);

        }
    }

    /**
     * Themed through ContextThemeWrapper with the app's dialog style. "Exit" finishes the stored
     * Activity and "Setting" opens this app's system settings page.
     */
    private static void showPermissionSettingsDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(
                new ContextThemeWrapper(mContext, R.style.AppBaseDialogThem));
        builder.setTitle("Notice")
                .setMessage("Notice: This permission is necessarily required. The program can bot be operated when the permisssion request is refused. Please go to [Setting] > [Permissions] to allow certain permissions.")
                .setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mContext.finish();
                    }
                })
                .setPositiveButton("Setting", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        goAppSetting();
                    }
                });
        Dialog dialog = builder.create();
        dialog.show();
    }

    /**
     * "CONFIRM" calls requestPermissions again, restarting the cycle of request, result, recheck
     * and dialog until the permissions are granted or the settings dialog takes over.
     */
    private static void showPermissionRetryDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(
                new ContextThemeWrapper(mContext, R.style.AppBaseDialogThem));
        builder.setTitle("Notice")
                .setMessage("Certain game functions cannot be used since you refused to save/load your data logs in archive.")
                .setPositiveButton("CONFIRM", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        requestPermissions();
                    }
                });
        Dialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Runs on the UI thread. From Gingerbread on, it opens the app-details settings screen for
     * this package; for example, Uri.fromParts("package", "com.x", null) yields package:com.x.
     */
    public static void goAppSetting() {
        mContext.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                Intent localIntent = new Intent();
                localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    localIntent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
                } else {
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                        localIntent.setAction(Intent.ACTION_VIEW);
                        localIntent.setClassName("com.android.settings",
                                "com.android.setting.InstalledAppDetails");
                        localIntent.putExtra(
                                "com.android.settings.ApplicationPkgName",
                                mContext.getPackageName());
                    }
                }
                mContext.startActivity(localIntent);
            }

        });
    }

    /**
     * Requires _initState == 0. All seven keys are read before eventName is checked, so ip and
     * port must be present even for roleUpdateSDK and roleLogoutSDK, which do not pass them. An
     * unknown eventName does nothing. For example, eventName "Create_role" calls
     * trackEventRoleCreate.
     */
    public static void roleTrackEvent(String roleEvent)
    {
        Log.d(TAG, "role track event");
        if (_initState != 0)
        {
            Log.d(TAG, "pwrdsdk init fail.");
            return;
        }
        try {
            JSONObject json_role = new JSONObject(roleEvent);
            String eventName = json_role.getString("eventName");
            String player_id = json_role.getString("roleId");
            String player_server= json_role.getString("serverId");
            String vip = json_role.getString("vip");
            String level = json_role.getString("level");
            String ip = json_role.getString("ip");
            String port = json_role.getString("port");
            if (eventName.equals("Create_role")) {
                pwrdSdk.trackEventRoleCreate(mContext, player_id, player_server, vip, level, ip, port);
            } else if (eventName.equals("roleLoginSDK")) {
                pwrdSdk.trackEventRoleLogin(mContext, player_id, player_server, vip, level, ip, port);
            } else if (eventName.equals("roleLoginErrorSDK")) {
                pwrdSdk.trackEventRoleLoginError(mContext, player_id, player_server, vip, level, ip, port);
            } else if (eventName.equals("roleUpdateSDK")) {
                pwrdSdk.trackEventRoleUpdate(mContext, player_id, player_server, vip, level);
            } else if (eventName.equals("roleLogoutSDK")) {
                pwrdSdk.trackEventRoleLogout(mContext, player_id, player_server, vip, level);
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires _initState == 0. It renames roleId and serverId to the lowercase keys roleid and
     * serverid and forwards eventName without checking it. Any missing key aborts the whole event.
     */
    public static void tortatixTrackEvent(String roleEvent) {
        Log.d(TAG, "tortatixTrackEvent");
        if (_initState != 0)
        {
            Log.d(TAG, "pwrdsdk init fail.");
            return;
        }
        try {
            JSONObject json_role = new JSONObject(roleEvent);
            HashMap<String, String> eventData = new HashMap<>();
            
            eventData.put("roleid", json_role.getString("roleId"));
            eventData.put("serverid", json_role.getString("serverId"));
            eventData.put("vip", json_role.getString("vip"));
            eventData.put("level", json_role.getString("level"));
            eventData.put("ip", json_role.getString("ip"));
            eventData.put("port", json_role.getString("port"));
            String eventName = json_role.getString("eventName");
            pwrdSdk.tortatixTrackEvent(mContext, eventName, eventData);
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Same shape as tortatixTrackEvent, except for the extra required uid key.
     */
    public static void trackEventAD(String roleEvent) {
        Log.d(TAG, "trackEventAD");
        if (_initState != 0)
        {
            Log.d(TAG, "pwrdsdk init fail.");
            return;
        }
        try {
            JSONObject json_role = new JSONObject(roleEvent);
            // Every value is still read with getString, even though the map's value type is
            // Object.
            HashMap<String, Object> eventData = new HashMap<>();
            
            eventData.put("uid", json_role.getString("uid"));
            eventData.put("roleid", json_role.getString("roleId"));
            eventData.put("serverid", json_role.getString("serverId"));
            eventData.put("vip", json_role.getString("vip"));
            eventData.put("level", json_role.getString("level"));
            eventData.put("ip", json_role.getString("ip"));
            eventData.put("port", json_role.getString("port"));
            String eventName = json_role.getString("eventName");
            pwrdSdk.trackEventAD(mContext, eventName, eventData);
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Requires _initState == 0. stateIndex maps 1 to begin, 2 to success and 3 to error; any other
     * value keeps the default "begin". An errorMsg of "-1" is sent as an empty string. For
     * example, {"eventName":"ResReq","stateIndex":3,"url":"u","errorMsg":"-1"} calls
     * tortatixGameResReqEvent(ctx, "error", "u", "").
     */
    public static void tortatixGameEvent(String gameEvent) {
        Log.d(TAG, "tortatixGameEvent");
        if (_initState != 0)
        {
            Log.d(TAG, "pwrdsdk init fail.");
            return;
        }
        try {
            JSONObject json_event = new JSONObject(gameEvent);
            String eventName = json_event.getString("eventName");
            String stateName = "begin";
            Integer state = json_event.getInt("stateIndex");
            if(state == 1) {
                stateName = "begin";
            }else if(state == 2) {
                stateName = "success";
            }else if(state == 3) {
                stateName = "error";
            }
            String content = json_event.getString("url");
            String errorMessage = json_event.getString("errorMsg");
            if(errorMessage.equals("-1")) errorMessage = "";
            // ResDec does not pass content, but the url key is still required because it is read
            // above. An unrecognised eventName calls nothing.
            if(eventName.equals("ResReq")) {
                pwrdSdk.tortatixGameResReqEvent(mContext, stateName, content, errorMessage);
            }else if(eventName.equals("UpdateAsset")) {
                pwrdSdk.tortatixGameUpdateAssetEvent(mContext, stateName, content, errorMessage);
            }else if(eventName.equals("ResDec")) {
                pwrdSdk.tortatixGameResDecEvent(mContext, stateName, errorMessage);
            }else if(eventName.equals("GetServerList")) {
                pwrdSdk.tortatixGameGetServerListEvent(mContext, stateName, content, errorMessage);
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses and saves on the UI thread. All seven keys are required: time is read as a long and
     * UTC, pushType and dataType as ints. A parse failure logs an error and saves nothing;
     * NotificationUtil does the actual storing.
     */
    public static void savePushData(final String jsonstr) {
        mContext.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Log.i(TAG,"savePushData:"+jsonstr);
                try {
                    JSONObject json_data = new JSONObject(jsonstr);
                    int pushType = json_data.getInt("pushType");
                    String msg = json_data.getString("msg");
                    String title = json_data.getString("title");
                    long time = json_data.getLong("time");
                    int utc = json_data.getInt("UTC");
                    int dataType = json_data.getInt("dataType");
                    String className = json_data.getString("className");

                    NotificationUtil.getInstance().savePushData(mContext, pushType, title ,msg, time, utc, dataType, className);
                    Log.i(TAG,"savePushData end:" + dataType);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e(TAG, "parse json fail");
                }
            }
        });
    }

    /**
     * Starts PollingService with its ACTION, then initialises SPHelper with the Activity. Any
     * exception from either step is printed and swallowed, so the game gets no signal when it
     * fails.
     */
    public static void startPushService() {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.i(TAG,"startPushService");
                    Intent pollingServiceIntent = new Intent(mContext, PollingService.class);
                    pollingServiceIntent.setAction(PollingService.ACTION);
                    mContext.startService(pollingServiceIntent);
                    SPHelper.init(mContext);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void closePushService() {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG,"closePushService");
                // Builds the same component and action as startPushService so that stopService
                // targets that same service.
                Intent pollingServiceIntent = new Intent(mContext, PollingService.class);
                pollingServiceIntent.setAction(PollingService.ACTION);
                mContext.stopService(pollingServiceIntent);
            }
        });
    }

    public static void deletePushData() {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG,"deletePushData");
                // Clears SPHelper's stored data on the UI thread; it does not stop the polling
                // service.
                SPHelper.clear();
            }
        });
    }

    public static void lbStartDownloadFullRes(){
        // Delegates to LebianSdk with the stored Activity; completion is polled with
        // isLBDownloadFullResFinished.
        LebianSdk.downloadFullRes(mContext);
    }

    public static boolean isLBDownloadFullResFinished(){
        return LebianSdk.isDownloadFinished(mContext);
    }

    public static int getLBFullResPackageVolume(){
        // Divides the total size by 1024 and casts to int, dropping the fraction; for example, a
        // total of 5,000,000 gives 4882.
        return (int) (LebianSdk.getTotalSize(mContext)/1024);
    }

    public static int getInitState() {
        // Returns -1 before the SDK's init callback and 0 after it.
        return _initState;
    }

    public static void runInSubThread(Runnable runnable) {
        // Starts a new, unpooled thread on every call. The runnable must not touch UI or GL-thread
        // state directly, and should report results through dispathNativeEvent.
        new Thread(runnable).start();
    }
}
