package com.raltatro.framework;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class ThreadUtil {

    public static void runInSubThread(Runnable run){
        ThreadPoolManager.getInstance().addTask(run);
    }

    /**
     * The no-arg Handler binds to the Looper of the thread that first loads this class.
     * runInUiThread reaches the UI thread only if that was the main thread.
     */
    public static Handler handler = new Handler(){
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
