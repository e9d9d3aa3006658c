/*
 * Static helpers for the game's Android layer: server time, MD5 hex digests, query strings, device
 * and app info, the soft keyboard, store and Facebook links, battery level, the clipboard and a
 * tap throttle. getTimestamp keeps a process-wide offset between server time and time since boot
 * in timestamp and startTime. One network request fills that offset, and later calls reuse it.
 * onCheck keeps the time of the last accepted tap in firstTime, shared by all callers. The other
 * methods keep no state and act only through the Activity or Context passed in.
 */
package com.raltatro.framework;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.dd.plist.NSObject;
import com.raltatro.framework.http.HttpRequestor;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;

public class EMAUtil {

    private static final String TAG = "EMAUtil";

    private final static Timer timer = new Timer();
    private static Long timestamp = 0L;
    private static Long startTime = 0L;

    private static String mIp = null;
    private static long firstTime = 0;

    public static String getTimestamp() {
        // Uses the cached server time when one exists and fetches it otherwise.
        return getTimestamp(false);
    }

    /**
     * Returns server time in seconds as text. The URL is the config entry GateHosts_<region> plus
     * "getservertime", with the region from the stored key LastPwrdRegion (ASIA by default); the
     * POST has no parameters and data.timestamp is read from the reply. startTime is server time
     * minus seconds since boot: server 5000 at elapsed 300 gives 4700. Sixty seconds later the
     * cached path returns 5060 without a request. elapsedRealtime keeps counting through sleep and
     * ignores changes to the device clock.
     */
    public static String getTimestamp(boolean fetchAlways) {
        try {
            long curTime = SystemClock.elapsedRealtime() / 1000;
            if (!fetchAlways && timestamp != 0) {
                return "" + (startTime + curTime);
            }
            Log.i(TAG, "getTimestamp old timestamp:" + startTime);
            Map<String, String> params = new HashMap<String, String>();

            String areaName = Cocos2dxHelper.getStringForKey("LastPwrdRegion", "ASIA");
            Log.i(TAG, "areaName:" + areaName);
            NSObject obj = Cocos2dxHelper.getConfig("GateHosts_" + areaName);
            Log.i(TAG, "gateHost:" + obj);
            String requestUrl = obj.toString() + "getservertime";
            Log.i(TAG, "requestUrl:" + requestUrl);
            HttpRequestor httpRequestor = new HttpRequestor();
            String ret = httpRequestor.doPost(requestUrl, params);
            Log.i(TAG, "timestampStr:" + ret);

            JSONObject json = new JSONObject(ret);
            JSONObject data = json.getJSONObject("data");
            timestamp = data.getLong("timestamp");
            startTime = timestamp - curTime;
            Log.i(TAG, "getTimestamp timestamp:" + timestamp + " , startTime:" + startTime);

        } catch (Exception e) {
            // Any failure here is only logged and leaves the previous timestamp and startTime
            // untouched. That includes a missing config entry, a failed request or JSON without
            // data.timestamp.
            Log.i(TAG, "not Exception getTimestamp:"+e.getLocalizedMessage());
        }

        // With no successful fetch yet, the device clock in seconds is used. After an earlier
        // success, a failed forced fetch returns the old server time advanced by the elapsed time.
        if(timestamp==0){
            return (System.currentTimeMillis()/1000)+ "";
        }

        return "" + (startTime + SystemClock.elapsedRealtime() / 1000);
    }

    /**
     * Produces a lower-case 32-char hex MD5 of the string's bytes in the default charset. For a
     * negative byte, >>> 4 shifts the sign-extended int, so the & 0xf keeps just the high nibble:
     * 0xA3 gives 0x0FFFFFFA & 0xf = 0xa, then 0x3, i.e. "a3". Leading zeros stay, so 0x05 gives
     * "05". Returns null only if MD5 is unavailable.
     */
    public static String getMD5Hash(String str) {
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
            md.update(str.getBytes());
            byte tmp[] = md.digest();
            char strs[] = new char[32];
            int k = 0;
            for (int i = 0; i < 16; i++) {
                byte byte0 = tmp[i];
                strs[k++] = hexDigits[byte0 >>> 4 & 0xf];
                strs[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(strs);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * Joins entries as key=value with & between them, in the map's iteration order and without
     * URL-encoding. A null value becomes empty and a null map gives "": {a=1, b=null} in that
     * order gives "a=1&b=".
     */
    public static String buildGetParams(Map<String, String> params) {

        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Iterator<String> i = params.keySet().iterator(); i.hasNext();) {
                String key = i.next();

                String tmp = "";
                if (params.get(key) != null) {
                    tmp = params.get(key);
                }

                sb.append(key).append("=").append(tmp);

                if (i.hasNext()) {
                    sb.append("&");
                }
            }
        }
        return sb.toString();
    }
    public static String getOS(){
        return "Android "+android.os.Build.VERSION.RELEASE;
    }

    public static String getAndroidOS(){
        return android.os.Build.VERSION.RELEASE;
    }

    public static String getDeviceName(){
        return android.os.Build.MODEL;
    }
    public static String getDeviceBrand(){

        return android.os.Build.BRAND;
    }



    public static void hideKeyboard(Activity act) {
        InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm != null) {
            // The decor view's window token targets the activity's whole window, so the keyboard
            // hides whichever view has focus.
            imm.hideSoftInputFromWindow(act.getWindow().getDecorView().getWindowToken(), 0);
        }
    }
    public static void userRating(Activity act) {
        String url = "market://details?id=" + act.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(url));
        if (intent.resolveActivity(act.getPackageManager()) != null) {
           try
           {
                intent.setPackage("com.android.vending");
                act.startActivity(intent);
            }
            catch(Exception e)
           {
               act.startActivity(intent);
               e.printStackTrace();
           }
        } else {
            url = "https://play.google.com/store/apps/details?id=" + act.getPackageName();
            intent.setData(Uri.parse(url));
            if (intent.resolveActivity(act.getPackageManager()) != null) {
                act.startActivity(intent);
            } else {
                ThreadUtil.runInUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(act, "You did not install the application market", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }
    public static int getBatteryPct(Activity act)
    {
        Context context = act.getApplicationContext();
        // Registering a null receiver returns the last sticky ACTION_BATTERY_CHANGED broadcast
        // without subscribing to later ones.
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Integer division scales level to a percentage and truncates, e.g. level 2 of scale 3
        // gives 66.
        return level * 100 / scale;
    }
    /**
     * Returns versionCode as text, or "" if the package lookup fails, whereas
     * CrashReportAPI.getVersionCode gives "1" in that case.
     */
    public static String getVersionCode(Context context){
        String version = "";

        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            version = "" + packageInfo.versionCode;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }
    /**
     * On API 19+ this is the allocation size, which can exceed the pixel size for a reused bitmap;
     * API 12–18 uses getByteCount. Older devices use rowBytes times height, e.g. 100×100 ARGB_8888
     * gives 400 × 100 = 40000.
     */
    public static int getBitmapSize(Bitmap bitmap) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            return bitmap.getAllocationByteCount();
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR1) {
            return bitmap.getByteCount();
        }
        // Pre HC-MR1
        return bitmap.getRowBytes() * bitmap.getHeight();
    }
    /**
     * Returns true only when act and view are non-null, the input method is active and
     * hideSoftInputFromWindow reports a hide; it uses the given view's token, not the decor
     * view's.
     */
    public static boolean hideInputMethod(Activity act, View view) {
        boolean result = false;
        if (act != null && view != null) {
            InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null && imm.isActive()) {
                result = imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
        return result;
    }
    public static void showInputMethod(Context context, View view) {
        if ( context == null || view == null ) {
            return;
        }
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm != null) {
            // SHOW_IMPLICIT marks the request as not coming from an explicit user action; a null
            // context or view returns before this.
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Returns false (handle the tap) on the first call or more than 2000 ms after the last
     * accepted tap, and true (ignore it) otherwise. Ignored taps leave firstTime unchanged: taps
     * at 0, 1500, 2500 and 3000 ms give false, true, false, true. A tap exactly 2000 ms later
     * still counts as too soon.
     */
    public static boolean onCheck() {
        long nowTime = System.currentTimeMillis();
        /*初次判断，记录首次点击时间，返回false*/
        if (firstTime == 0) {
            firstTime = nowTime;
            return false;
        }
        /*两次点击间隔超过2秒，重置点击时间，返回false，处理本次事件*/
        if(firstTime != 0 && nowTime - firstTime > 2000)
        {
            firstTime = nowTime;
            return false;
        }
        /*其余情况维持初次点击时间不动，返回true，不处理本次事件*/
        Log.i(TAG, " onCheck: Do not click more than 2 seconds!");
        return true;
    }
    public  static  boolean  isActivityAlive(Activity act)
    {
        // A null act fails instanceof, so both null and finishing activities give false.
        if( act instanceof   Activity)
        {
            if(act!=null&&!act.isFinishing())
            {
                return  true;
            }
        }
        return  false;
    }

    /**
     * 复制
     */
    public static void copyString(Activity act,  String str){
        // Replaces the primary clip with str as plain text under the fixed label "Label".
        ClipboardManager clipboard = (ClipboardManager)
                act.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Label", str);
        clipboard.setPrimaryClip(clip);
    }

    public static boolean openFB(Activity act, String endpoint){
        Log.d(TAG, "openFB url:" + endpoint);
        Uri uriObj = Uri.parse(endpoint);
        try {
            ApplicationInfo applicationInfo = act.getPackageManager().getApplicationInfo("com.facebook.katana", 0);
            if (applicationInfo.enabled) {
                Log.d(TAG, "applicationInfo is enabled!");
                uriObj = Uri.parse("fb://facewebmodal/f?href=" + endpoint);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, "applicationInfo is not enabled!");
            Log.i(TAG, e.getLocalizedMessage());
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uriObj);
        act.startActivity(intent);
        return true;
    }
}
