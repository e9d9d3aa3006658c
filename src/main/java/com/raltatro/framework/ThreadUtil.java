/*
 * runInSubThread hands work to the shared ThreadPoolManager pool, and runInUiThread posts it to
 * the main thread through handler.
 */
package com.raltatro.framework;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

public class ThreadUtil {

    public static void runInSubThread(Runnable run){
        ThreadPoolManager.getInstance().addTask(run);
    }

    /**
     * Bound to the main Looper, whichever thread first loads this class.
     */
    public static Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            Log.d("ThreadUtil", "runInUiThread");
            if(msg.what == 1){
                String text = (String) msg.obj;
                Log.d("ThreadUtil", "what=1" + text);
            }
        }
    };

    public static void runInUiThread(Runnable run){
        handler.post(run);
    }
}
