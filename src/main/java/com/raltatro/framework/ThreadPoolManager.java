/*
 * Eager process-wide singleton around a cached thread pool: addTask runs each Runnable on an idle
 * pooled thread or a new one, with no limit on thread count.
 */
package com.raltatro.framework;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolManager {

    private static final ThreadPoolManager manager = new ThreadPoolManager();
    private ExecutorService service = Executors.newCachedThreadPool();

    private ThreadPoolManager(){

    }
    public static ThreadPoolManager getInstance(){
        return manager;
    }

    public void addTask(Runnable runnable){
        service.execute(runnable);
    }

}
