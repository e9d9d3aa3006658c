/*
 * Wraps the Bugly crash-reporting SDK for a Cocos2d-x game. onCreateApplication stores the
 * application Context and starts Bugly with three things: an app ID from the game config, a
 * version string, and a callback that adds the Lua stack to native crash reports. The later calls
 * (exception reports, user ID, scene tag, user data) each post a Runnable to the Cocos2dx
 * activity's UI thread. They reach the SDK by reflection, through class names built from
 * sdkPackageName, so a failed lookup or call is printed and otherwise ignored. Most calls read or
 * check mContext, so onCreateApplication must run first.
 */
package com.raltatro.framework;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;

import com.dd.plist.NSObject;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * @brief Bugly 上报在线 Bug的 JN接口Wrapper.
 */
public class CrashReportAPI {

    private static final String TAG = "CrashReportAPI";

    /**
     * Set by onCreateApplication and null before that. While it is null, setUserSceneTag,
     * putUserData, removeUserData and the test methods do nothing. getVersion and getVersionCode
     * fall back to their defaults because they catch the resulting exception.
     */
    private static Context mContext;

    /// @brief Bugly Java SDK 的包名
    public static String sdkPackageName = "com.tencent.bugly";

    private static Activity getActivity()
    {
        // Returns whatever activity Cocos2dxHelper holds; runOnUiThread dereferences it, so every
        // posting method needs that activity to exist.
        return Cocos2dxHelper.getActivity();
    }

    private static void runOnUiThread(Runnable runnable)
    {
        // Activity.runOnUiThread runs the task at once when already on the UI thread and otherwise
        // queues it, so from another thread the caller returns before the SDK is called.
        CrashReportAPI.getActivity().runOnUiThread(runnable);
    }

    /**
     * @brief 此函数必须在 Application 的函数 onCreate 中调用
     * @param context
     */
    public static void onCreateApplication(Context context){
        Log.d(TAG, "onCreateApplication");
        // Stored before init because init, getVersion and getVersionCode all read mContext.
        mContext = context;
        init();
    }

    /**
     * Returns the manifest versionName, or an empty string when the lookup throws, including while
     * mContext is still null.
     */
    public static String getVersion()
    {
        String version = "";
        try
        {
            PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            version = pi.versionName;
        }
        catch (Exception e)
        {
        }
        return version;
    }

    /**
     * Same lookup as getVersion but for the integer versionCode, returned as text; versionCode 45
     * gives "45", and any failure gives "1".
     */
    public static String getVersionCode()
    {
        int versionCode = 1;
        try {
            versionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return String.valueOf(versionCode);
    }

    /**
     * Bugly calls this when it begins handling a crash and attaches the returned map to the report
     * as extra key/value data. Only native crashes get an entry: "luastack" holds the current Lua
     * stack from Cocos2dxHelper. If fetching the stack throws, it holds the exception text
     * instead, so the report still carries a marker. Other crash types get an empty map.
     */
    private static CrashReport.CrashHandleCallback crashCallback = new CrashReport.CrashHandleCallback()
    {

        @Override
        synchronized public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack)
        {
            Map<String, String> map = new HashMap<String, String>();
            if(crashType == CrashReport.CrashHandleCallback.CRASHTYPE_NATIVE)
            {
                String luaStackStr = "";
                try
                {
                    luaStackStr = Cocos2dxHelper.getLuaStackString(0);
                }
                catch (Exception e)
                {
                    luaStackStr = e.toString();
                }
                map.put("luastack", luaStackStr);
                Log.d(TAG, "luaStackStr = " + luaStackStr);
            }
            return map;
        }
    };

    /**
     * Builds the Bugly strategy and starts the SDK. The app ID comes from the config key
     * BuglyAPPID. The reported app version is versionName followed by versionCode in parentheses,
     * e.g. "1.4.2(87)", or "(1)" when both lookups fail. The process name is read only for the log
     * line.
     */
    private static void init()
    {
        NSObject val = Cocos2dxHelper.getConfig("BuglyAPPID");
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(mContext);
        strategy.setCrashHandleCallback(crashCallback);
        strategy.setAppVersion(CrashReportAPI.getVersion() + "(" + CrashReportAPI.getVersionCode() + ")");
        String packageName = mContext.getPackageName();
        String processName = getProcessName(android.os.Process.myPid());
        Log.d(TAG, "init appID = " + val);
        Log.d(TAG, "packageName = " + packageName + " processName = " + processName);

        // The false argument is Bugly's debug flag, so SDK debug logging stays off.
        CrashReport.initCrashReport(mContext, val.toString(), false, strategy);
    }

    /**
     * 从 /proc/<pid>/cmdline 中读取进程名称
     * @param pid
     * @return 进程名字，读取失败时为 null
     */
    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            // /proc/<pid>/cmdline separates arguments with NUL bytes and usually has no newline,
            // so readLine returns the whole content. trim then strips trailing NULs, since it
            // removes every char up to U+0020. An empty file makes readLine return null, which the
            // isEmpty check passes through as the result.
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            // Any failure, from a missing /proc entry to a read error, ends in the null return
            // below; the finally block closes the reader on both paths.
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }



    /**
     * @brief 异常上报
     * @param category  异常类别
     * @param errorName 异常名称
     * @param errorMessage 错误信息
     * @param stackTrace 堆栈
     */
    public static void reportException(final int category, final String errorName, final String errorMessage,
            final byte[] stackTrace) {
        // Runs on the UI thread. The byte stack is decoded with the platform default charset, and
        // null or empty bytes become "". A leading "stack traceback" line is then dropped, and one
        // more first line goes whenever a newline follows position 0.
        runOnUiThread(new Runnable() {
            public void run() {
                String name = errorName;
                String strStackTrace = (stackTrace != null && stackTrace.length > 0) ? new String(stackTrace) : "";
                try {
                    // 如果堆栈内容以 stack traceback 开头，去掉第一行
                    if (strStackTrace.startsWith("stack traceback")) {
                        strStackTrace = strStackTrace.substring(strStackTrace.indexOf("\n") + 1,
                                strStackTrace.length())
                                .trim();
                    }
                    // 按出现顺序查找 换行符位置
                    int pos = strStackTrace.indexOf("\n");
                    // The test is pos > 0, not >= 0: a stack starting with a newline keeps it, and
                    // a one-line stack keeps its only line.
                    if (pos > 0) {
                        strStackTrace = strStackTrace.substring(pos + 1, strStackTrace.length());
                    }
                    // 提取异常文本
                    pos = strStackTrace.indexOf("\n");
                    String strExceptionText = strStackTrace;
                    if (pos > 0) {
                        strExceptionText = strStackTrace.substring(0, pos);
                    }
                    // Example: the lines "stack traceback:", "[C]: in error", "[string
                    // "ui.lua"]:42: bad arg" lose their first two lines. That leaves "[string
                    // "ui.lua"]:42: bad arg" as the exception text. With an empty errorName, the
                    // name becomes [string "ui.lua"], cut just after the ']' of "]:".
                    pos = strExceptionText.indexOf("]:"); // 查找lua文件名的结束标志

                    // 如果errorName为空，且堆栈可以解析出lua脚本名，则把它作为异常名称，否则使用错误信息
                    if (name == null || name.length() == 0) {
                        if (pos != -1) {
                            name = strExceptionText.substring(0, pos + 1);
                        } else {
                            // No "]:" in the first remaining line, so the caller's errorMessage
                            // names the exception.
                            name = errorMessage;
                        }
                    }
                } catch (Throwable t) {
                    // A parsing exception leaves strStackTrace as far as it got and only fills in
                    // an empty name.
                    if (name == null || name.length() == 0) { // 解析失败时使用错误信息作为异常名称
                        name = errorMessage;
                    }
                }

                // The trimmed stack is sent, not the original bytes. postCocos2dxCrashAsync is
                // looked up by the exact signature (int, String, String, String), so category must
                // stay an int.
                Reflection.invokeStaticMethod(convertToCanonicalName("crashreport.inner.InnerApi"), "postCocos2dxCrashAsync",
                        new Object[] { category, name, errorMessage, strStackTrace }, int.class, String.class,
                        String.class, String.class);
            }
        });
    }

    public static void setUserId(final String userId)
    {
        // Forwards to CrashReport.setUserId(String) on the UI thread; a null or empty ID is
        // dropped without any call.
        runOnUiThread(new Runnable()
        {

            public void run()
            {
                if (TextUtils.isEmpty(userId) == true)
                {
                    return;
                }
                Reflection.invokeStaticMethod(convertToCanonicalName("crashreport.CrashReport"), "setUserId", new Object[] { userId },
                                              String.class);
            }
        });

    }

    public static void setUserSceneTag(final int tag)
    {
        // Forwards mContext and the tag to CrashReport.setUserSceneTag(Context, int); skipped
        // entirely until onCreateApplication has set mContext.
        runOnUiThread(new Runnable()
        {

            public void run()
            {
                if (mContext != null)
                {
                    Reflection.invokeStaticMethod(convertToCanonicalName("crashreport.CrashReport"), "setUserSceneTag", new Object[] { mContext, tag },
                                                  Context.class, int.class);

                }
            }
        });
    }

    public static void putUserData(final String key, final String value)
    {
        // Both key and value must be non-empty, so an empty value cannot clear a key;
        // removeUserData is the call that does. Also skipped while mContext is null.
        runOnUiThread(new Runnable()
        {

            public void run()
            {
                if (TextUtils.isEmpty(key) == true)
                {
                    return;
                }
                if (TextUtils.isEmpty(value) == true)
                {
                    return;
                }

                if (mContext != null)
                {
                    Reflection.invokeStaticMethod(convertToCanonicalName("crashreport.CrashReport"), "putUserData",
                                                  new Object[] { mContext, key, value }, Context.class, String.class,
                                                  String.class);

                }
            }
        });
    }

    public static void removeUserData(final String key)
    {
        // Calls CrashReport.removeUserData(Context, String) for a non-empty key once mContext is
        // set.
        runOnUiThread(new Runnable()
        {

            public void run()
            {
                if (TextUtils.isEmpty(key) == true)
                {
                    return;
                }

                if (mContext != null)
                {
                    Reflection.invokeStaticMethod(convertToCanonicalName("crashreport.CrashReport"), "removeUserData", new Object[] { mContext, key },
                                                  Context.class, String.class);

                }
            }
        });
    }

    /**
     * Prefixes a class name given relative to the SDK package, e.g. "crashreport.CrashReport"
     * becomes "com.tencent.bugly.crashreport.CrashReport". A null sdkPackageName is first reset to
     * that default; any other value set from outside is used as is.
     */
    private static String convertToCanonicalName(String SdkClassShortName)
    {
        StringBuilder fullClassName = new StringBuilder();

        if ( sdkPackageName == null )
        {
            sdkPackageName = "com.tencent.bugly";
        }
        fullClassName.append(sdkPackageName).append(".").append(SdkClassShortName);

        return fullClassName.toString();
    }

    /**
     * Reflection helpers that print failures and return null instead of throwing. Callers
     * therefore cannot tell a missing SDK class from a method that returns null.
     */
    private static class Reflection
    {
        public static Object invokeStaticMethod(String canonicalClassName, String methodName, Object[] args, Class<?>... types)
        {
            Object ret = null;
            try
            {
                Class<?> clz = Class.forName(canonicalClassName);
                // getDeclaredMethod finds only methods declared on that class itself, non-public
                // ones included, which setAccessible then allows invoking; the null receiver
                // passed to invoke fits static methods.
                Method method = clz.getDeclaredMethod(methodName, types);
                method.setAccessible(true);
                ret = method.invoke(null, args);
            }
            catch (ClassNotFoundException e)
            {
                e.printStackTrace();
            }
            catch (NoSuchMethodException e)
            {
                e.printStackTrace();
            }
            catch (InvocationTargetException e)
            {
                e.printStackTrace();
            }
            catch (IllegalAccessException e)
            {
                e.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return ret;
        }

        /**
         * With args null, the no-argument constructor is used and types is ignored; otherwise the
         * public constructor matching types exactly is called.
         */
        public static Object newInstance(String canonicalClassName, Object[] args, Class<?>... types)
        {
            Object instance = null;
            try
            {
                Class<?> clz = Class.forName(canonicalClassName);
                if (args == null)
                {
                    instance = clz.newInstance();
                }
                else
                {
                    Constructor<?> constructor = clz.getConstructor(types);
                    instance = constructor.newInstance(args);
                }
            }
            catch (ClassNotFoundException e)
            {
                e.printStackTrace();
            }
            catch (NoSuchMethodException e)
            {
                e.printStackTrace();
            }
            catch (InstantiationException e)
            {
                e.printStackTrace();
            }
            catch (IllegalAccessException e)
            {
                e.printStackTrace();
            }
            catch (InvocationTargetException e)
            {
                e.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return instance;
        }

    }

    private static void testNativeCrash()
    {
        runOnUiThread(new Runnable()
        {

            public void run()
            {
                if (mContext != null)
                {
                    // Null for both args and types is read by reflection as an empty parameter
                    // list, so this calls the no-argument CrashReport.testNativeCrash.
                    Reflection.invokeStaticMethod(convertToCanonicalName("crashreport.CrashReport"), "testNativeCrash", null, null);

                }
            }
        });

    }

    private static void testJavaCrash()
    {
        runOnUiThread(new Runnable()
        {

            public void run()
            {
                if (mContext != null)
                {
                    // Same empty-parameter reflection call as testNativeCrash, aimed at
                    // CrashReport.testJavaCrash.
                    Reflection.invokeStaticMethod(convertToCanonicalName("crashreport.CrashReport"), "testJavaCrash", null, null);

                }
            }
        });
    }
}
