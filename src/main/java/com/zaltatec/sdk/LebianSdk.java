/*
 * Exposes static entry points a host app calls to query for updates, download resources and follow
 * download progress; most forward to BwbxUtilHelper or start the BGService component. The three
 * callback methods share one pattern: register a receiver for a fixed broadcast action and pass an
 * int from that broadcast's extras to the callback. queryUpdate and downloadFullRes also post a
 * 10-second task on a main-thread handler that sends the same action with a fixed result if
 * nothing arrives first. The static hostContext and proportionReceiver are shared across calls, so
 * the most recent call decides which context those broadcasts use.
 */
package com.zaltatec.sdk;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zaltatec.sdk.util.VmHelper;
import com.zaltatec.sdk.util.LogUtil;
import com.zaltatec.sdk.base.BaseUtil;
import com.zaltatec.sdk.base.BwbxUtilHelper;
import com.zaltatec.sdk.base.SwitchConfig;
import com.zaltatec.sdk.base.SdkLocator;
import com.zaltatec.sdk.preferences.PreferencesHelper;

public class LebianSdk {
    public static ClassLoader MUST_CL = null;
    private static final String TAG = "LebianSdk";
    /**
     * Set by each entry point and read by the timeout tasks, so the latest caller's context wins.
     */
    private static Context hostContext = null;
    /** The one progress receiver getDownloadProportion keeps, on the application context. */
    private static BroadcastReceiver proportionReceiver = null;

    /**
     * Bound to the main looper, so the timeout tasks run on the UI thread whichever thread called
     * the entry point.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Sends the updateInfo action with result 2 through hostContext, so the receiver queryUpdate
     * registered passes 2 to its callback as if a reply had come; queryUpdate posts it 10 seconds
     * out and that receiver removes it when a real reply arrives.
     */
    private static final Runnable queryTimeoutTask = new Runnable() {
        @Override
        public void run() {
            LogUtil.debug(LebianSdk.TAG, "queryUpdate timeout");
            Intent retIntent = new Intent("com.zaltatec.open.action.updateInfo");
            retIntent.setPackage(hostContext.getPackageName());
            retIntent.putExtra("result", 2);
            hostContext.sendBroadcast(retIntent);
        }
    };
    /**
     * Same scheme for downloadFullRes, sending result -7 on the downloadResInfo action; setPackage
     * limits delivery to the host package.
     */
    private static final Runnable downloadResTimeoutTask = new Runnable() {
        @Override
        public void run() {
            LogUtil.debug(LebianSdk.TAG, "downloadFullRes timeout");
            Intent downloadIntent = new Intent("com.zaltatec.open.action.downloadResInfo");
            downloadIntent.setPackage(hostContext.getPackageName());
            downloadIntent.putExtra("result", -7);
            hostContext.sendBroadcast(downloadIntent);
        }
    };
    /**
     * Sends proportion -5 on the progress action, which the receiver kept in proportionReceiver
     * hands to its callback like any other progress value.
     */
    private static final Runnable proportionTimeoutTask = new Runnable() {
        @Override
        public void run() {
            LogUtil.debug(LebianSdk.TAG, "downloadProportion timeout");
            Intent retIntent = new Intent("com.zaltatec.open.action.downloadProportionInfo");
            retIntent.setPackage(hostContext.getPackageName());
            retIntent.putExtra("proportion", -5);
            hostContext.sendBroadcast(retIntent);
        }
    };

    /**
     * Delegates to VmHelper, which answers true when the lb.vm.version system property parses to a
     * positive number or a known proxy class can be loaded.
     */
    public static boolean afterUpdate() {
        return VmHelper.isVirtualMachine();
    }

    public static long getTotalSize(Context context) {
        // Defaults fullSize to true.
        return getTotalSize(context, true);
    }

    public static long getTotalSize(Context context, boolean fullSize) {
        return BwbxUtilHelper.getTotalSize(context, fullSize);
    }

    public static void downloadFullRes(Context context) {
        // Without a callback the download still starts and the timeout is still posted, but no
        // receiver is registered.
        downloadFullRes(context, null);
    }

    /**
     * Starts the full-resource download; with a callback it reports -5 at once when SdkLocator
     * finds no SDK, otherwise the result extra of the next downloadResInfo broadcast, or -6 if
     * setup throws.
     */
    public static void downloadFullRes(final Context context, final IDownloadFullResCallback cb) {
        LogUtil.debug(TAG, "downloadFullRes context:" + context + " cb:" + cb);
        try {
            hostContext = context;
            // Removing before posting keeps at most one pending timeout, so repeated calls restart
            // the 10-second window instead of stacking broadcasts.
            mainHandler.removeCallbacks(downloadResTimeoutTask);
            mainHandler.postDelayed(downloadResTimeoutTask, 10000L);
            if (cb != null) {
                if (!SdkLocator.getInstance(context).sdkExists()) {
                    // Execution still falls through to BwbxUtilHelper.downloadFullRes below after
                    // this -5.
                    cb.onDownloadResult(-5);
                } else {
                    BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context arg0, Intent intent) {
                            if (intent.getAction().equals("com.zaltatec.open.action.downloadResInfo")) {
                                try {
                                    // Defaults to -6 when the extra is missing, the same code the
                                    // outer catch reports.
                                    int result = intent.getIntExtra("result", -6);
                                    LogUtil.debug(LebianSdk.TAG, "downloadReceiver result:" + result);
                                    cb.onDownloadResult(result);
                                    // Unregistering after the first result makes this receiver
                                    // one-shot; each call registers its own.
                                    context.unregisterReceiver(this);
                                } catch (Exception e) {
                                    LogUtil.debug(LebianSdk.TAG, "LBIGNORE downloadReceiver onReceive");
                                }
                            }
                        }
                    };
                    IntentFilter downloadFilter = new IntentFilter();
                    downloadFilter.addAction("com.zaltatec.open.action.downloadResInfo");
                    context.registerReceiver(downloadReceiver, downloadFilter);
                }
            }
            BwbxUtilHelper.downloadFullRes(context);
        } catch (Exception e) {
            LogUtil.debug(TAG, "downloadFullRes");
            if (cb != null) {
                cb.onDownloadResult(-6);
            }
            e.printStackTrace();
        }
    }

    public static void queryUpdate(final Context context, final IQueryUpdateCallback cb, final String customChannel) {
        try {
            // With the switch off (it defaults to on) the callback gets -3 and nothing is posted
            // or started; without a callback the call simply returns.
            if (!SwitchConfig.getBoolean(context, "USE_LEBIAN", true)) {
                if (cb != null) {
                    cb.onUpdateResult(-3);
                    return;
                }
                return;
            }
            // The application context is used so the receiver and timeout broadcast are not tied
            // to the lifetime of an activity passed in; the passed context is the fallback when it
            // is null.
            hostContext = context.getApplicationContext();
            if (hostContext == null) {
                hostContext = context;
            }
            final Context receiverContext = hostContext;
            mainHandler.removeCallbacks(queryTimeoutTask);
            mainHandler.postDelayed(queryTimeoutTask, 10000L);
            // Set only when there is a callback and no SDK; without a callback it stays false, and
            // the sdkExists test in the service-start condition below is what stops the query.
            boolean sdkMissing = false;
            if (cb != null) {
                if (!SdkLocator.getInstance(hostContext).sdkExists()) {
                    sdkMissing = true;
                    cb.onUpdateResult(-2);
                } else {
                    BroadcastReceiver updateReceiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context arg0, Intent intent) {
                            if (intent.getAction().equals("com.zaltatec.open.action.updateInfo")) {
                                try {
                                    // Defaults to 1 when the broadcast lacks the extra; the
                                    // timeout task sends 2.
                                    int result = intent.getIntExtra("result", 1);
                                    LogUtil.debug(LebianSdk.TAG, "updateReceiver result:" + result);
                                    cb.onUpdateResult(result);
                                    // Removes the pending timeout so a real reply is not followed
                                    // by a second broadcast with result 2.
                                    LebianSdk.mainHandler.removeCallbacks(LebianSdk.queryTimeoutTask);
                                    // Unregistered from the context it was registered on, which a
                                    // later entry point's hostContext may no longer be.
                                    receiverContext.unregisterReceiver(this);
                                } catch (Exception e) {
                                    LogUtil.debug(LebianSdk.TAG, "LBIGNORE updateReceiver onReceive");
                                }
                            }
                        }
                    };
                    IntentFilter updateFilter = new IntentFilter();
                    updateFilter.addAction("com.zaltatec.open.action.updateInfo");
                    receiverContext.registerReceiver(updateReceiver, updateFilter);
                }
            }
            if (!sdkMissing) {
                // A pending query is only repeated when a custom channel is given
                boolean queryUpdating = PreferencesHelper.getBoolean(hostContext, "lebian_module_gameinfo", "queryUpdating", false);
                // Cleared on every call whether or not a query starts, so a leftover flag blocks
                // at most one call without a custom channel.
                PreferencesHelper.remove(hostContext, "lebian_module_gameinfo", "queryUpdating");
                if ((customChannel != null || !queryUpdating) && SdkLocator.getInstance(hostContext).sdkExists()) {
                    try {
                        // Records the calling process id under queryPid before the service is
                        // started.
                        PreferencesHelper.putInt(hostContext, "lebian_module_prompt", "queryPid", android.os.Process.myPid());
                        Intent queryIntent = new Intent("com.zaltatec.open.action.gameverchk");
                        queryIntent.setPackage(hostContext.getPackageName());
                        // The explicit component targets BGService in the host package; the extras
                        // mark this as a host-initiated update query carrying the channel, which
                        // is null when none is given.
                        queryIntent.setComponent(new ComponentName(hostContext, "com.zaltatec.sdk.main.BGService"));
                        queryIntent.putExtra("extra.lbsdk.hostintent", true);
                        queryIntent.putExtra("queryUpdate", true);
                        queryIntent.putExtra("customChannel", customChannel);
                        BaseUtil.startService(queryIntent, hostContext);
                    } catch (Exception e) {
                        // A failed start is only logged; a registered callback then hears only the
                        // timeout's result 2 after 10 seconds.
                        LogUtil.debug(TAG, "startService e=" + e);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.debug(TAG, "queryUpdate");
            if (cb != null) {
                // -1 covers any exception during setup, including one thrown by the switch lookup.
                cb.onUpdateResult(-1);
            }
            e.printStackTrace();
        }
    }

    /**
     * With a callback, reports one immediate code when progress cannot be followed: -1 with the
     * switch off, 100 when already finished, -3 without an SDK, -4 when downloading is unsupported
     * or disabled, -2 if setup throws. Without a callback only hostContext changes.
     */
    public static void getDownloadProportion(final Context context, final IDownloadProportionCallback cb) {
        LogUtil.debug(TAG, "downloadProportion context:" + context + " cb:" + cb);
        try {
            hostContext = context;
            if (cb != null) {
                if (!SwitchConfig.getBoolean(context, "USE_LEBIAN", true)) {
                    cb.onDownloadProportion(-1);
                } else if (isDownloadFinished(hostContext)) {
                    LogUtil.debug(TAG, "downloadProportion finished");
                    cb.onDownloadProportion(100);
                } else if (!SdkLocator.getInstance(context).sdkExists()) {
                    cb.onDownloadProportion(-3);
                } else if (!BaseUtil.isDownloadSupported(context) || !BaseUtil.isDownloadEnabled(context)) {
                    cb.onDownloadProportion(-4);
                } else {
                    // Stays registered, so cb receives every progress broadcast, not only the
                    // first, until a later call's receiver replaces it.
                    if (proportionReceiver != null) {
                        // Both registration and unregistration use the application context, so the
                        // stored receiver is removed from the same context it was added to.
                        context.getApplicationContext().unregisterReceiver(proportionReceiver);
                    }
                    BroadcastReceiver proporReceiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context arg0, Intent intent) {
                            if (intent.getAction().equals("com.zaltatec.open.action.downloadProportionInfo")) {
                                try {
                                    // Defaults to -2 when the extra is missing, the same code used
                                    // for a setup exception.
                                    int proportion = intent.getIntExtra("proportion", -2);
                                    LogUtil.debug(LebianSdk.TAG, "downloadProportionReceiver proportion:" + proportion);
                                    cb.onDownloadProportion(proportion);
                                } catch (Exception e) {
                                    LogUtil.debug(LebianSdk.TAG, "LBIGNORE downloadProportionReceiver onReceive");
                                }
                            }
                        }
                    };
                    IntentFilter downloadFilter = new IntentFilter();
                    downloadFilter.addAction("com.zaltatec.open.action.downloadProportionInfo");
                    context.getApplicationContext().registerReceiver(proporReceiver, downloadFilter);
                    // Stored only after registration succeeds, so the next call never unregisters
                    // a receiver that was not registered.
                    proportionReceiver = proporReceiver;
                }
            }
        } catch (Exception e) {
            LogUtil.debug(TAG, "downloadProportion");
            if (cb != null) {
                cb.onDownloadProportion(-2);
            }
            e.printStackTrace();
        }
    }

    public static boolean isDownloadFinished(Context context) {
        return BwbxUtilHelper.isDownloadFinished(context);
    }

    public static void openDownload(Context context) {
        // Passes false to downloadAllControl; closeDownload below passes true.
        BwbxUtilHelper.downloadAllControl(context, false);
    }

    public static void closeDownload(Context context) {
        BwbxUtilHelper.downloadAllControl(context, true);
    }

    public static void showDownloadRemainingRes(Context context) {
        BwbxUtilHelper.showDownloadRemainingRes(context);
    }

    public static void openShowLoadAnimImmediately(Context context) {
        // Sets the flag to true; the close variant below sets it to false.
        BwbxUtilHelper.setShowProgressImmediately(context, true);
    }

    public static void closeShowLoadAnimImmediately(Context context) {
        BwbxUtilHelper.setShowProgressImmediately(context, false);
    }

    public static long getCurrentDlSize(Context context) {
        return BwbxUtilHelper.getCurrentDlSize(context);
    }

    public static int singleFileDownload(Context context, String packageName) {
        return BwbxUtilHelper.singleFileDownload(context, packageName);
    }

    /**
     * Returns without action when no SDK is found or downloading is unsupported or disabled;
     * otherwise sends BGService two bwbxdla intents, the cancel request first, then one with
     * dlsType 2 and downloadingCheck set.
     */
    public static void twiceLoad(Context context) {
        Log.d(TAG, "twiceLoad enter");
        if (!SdkLocator.getInstance(context).sdkExists()) {
            return;
        }
        if (BaseUtil.isDownloadSupported(context) && BaseUtil.isDownloadEnabled(context)) {
            try {
                Intent intentPolicy = new Intent("com.zaltatec.open.action.bwbxdla");
                intentPolicy.setPackage(context.getPackageName());
                intentPolicy.setComponent(new ComponentName(context, "com.zaltatec.sdk.main.BGService"));
                intentPolicy.putExtra("cancel", true);
                intentPolicy.putExtra("extra.lbsdk.hostintent", true);
                // Calls context.startService directly, unlike queryUpdate, which goes through
                // BaseUtil.startService; any exception from either start is only logged.
                context.startService(intentPolicy);
                Intent intentDlPolicy = new Intent("com.zaltatec.open.action.bwbxdla");
                intentDlPolicy.setPackage(context.getPackageName());
                intentDlPolicy.setComponent(new ComponentName(context, "com.zaltatec.sdk.main.BGService"));
                intentDlPolicy.putExtra("dlsType", 2);
                intentDlPolicy.putExtra("downloadingCheck", true);
                intentDlPolicy.putExtra("extra.lbsdk.hostintent", true);
                context.startService(intentDlPolicy);
            } catch (Exception e) {
                Log.d(TAG, "startService e=" + e);
            }
        }
    }

    public static PackageInfo getHostPackageInfo(Context context) {
        // Outside the virtual environment, reads the host package's own info with flags 0 and
        // returns null if the package manager does not know it; inside, the same request goes
        // through LBSdkHelper's GET_PACKAGE_INFO with the context and flags 0 as arguments.
        if (!VmHelper.isVirtualMachine()) {
            try {
                return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            Object[] args = {context, 0};
            return (PackageInfo) LBSdkHelper.getInstance(context).invoke(LBSdkHelper.GET_PACKAGE_INFO, args);
        }
    }

    public static String getResCachePath(Context context) {
        return BwbxUtilHelper.getResCachePath(context);
    }
}
