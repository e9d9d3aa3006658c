package com.zaltatec.sdk.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class VmHelper {

    public static final String getProcessName(Context context, int pid) {

        // Returns the first process with the given pid, or "" when none matches or the system
        // lists no processes (null).
        List<ActivityManager.RunningAppProcessInfo> processes = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        if (processes == null) return "";
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (pid == process.pid) return process.processName;
        }
        return "";
    }

    // True when running inside the Lebian virtual environment
    public static boolean isVirtualMachine() {
        String virtualState = System.getProperty("lb.vm.version");
        // Only a value above 0 counts; a missing property becomes -1.
        int lbVersion = virtualState != null ? Integer.parseInt(virtualState) : -1;
        boolean isVm = lbVersion > 0;
        if (isVm) return isVm;
        else try {
            // Falls back to checking whether this class can be loaded; a lookup failure yields
            // false.
            if (Class.forName("com.excelliance.kxqp.platform.gameplugin.ApplicationProxy") != null)
                isVm = true;
            return isVm;
        } catch (Exception e) {
        }
        return false;
    }
}
