/*
 * Lets a subclass list module classes that are created once at startup and then receive the
 * application's lifecycle and callback-registration calls. During onCreate the subclass's
 * registerModules calls addModule to queue classes. initModules then builds one instance of each
 * with its no-argument constructor and calls init on it, in queue order. Every forwarding override
 * below runs the Application behaviour first, then repeats the call on each created module in
 * creation order. Until onCreate has finished the module list is empty, so earlier calls reach
 * only the Application itself.
 */
package com.brimemex.framework.base.application;

import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseApplication extends Application {

    /**
     * Classes queued by addModule; a class queued twice yields two separate instances.
     */
    private List<Class<? extends AppModule>> moduleClasses;
    /**
     * Instances actually created; a class whose creation failed is absent here, so it receives no
     * forwarded calls.
     */
    private List<AppModule> modules;

    public BaseApplication() {
        moduleClasses = new ArrayList<>();
        modules = new ArrayList<>();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registration must come first, because initModules reads only what registerModules has
        // queued by then.
        registerModules();
        initModules();
    }

    private void initModules() {
        for (Class<? extends AppModule> module : moduleClasses) {
            try {
                // Class.newInstance needs an accessible no-argument constructor. A class lacking
                // one throws one of the two exceptions below and is logged and skipped, and the
                // remaining classes are still created.
                AppModule appModule = module.newInstance();
                modules.add(appModule);
                appModule.init();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }
    }

    public abstract void registerModules();

    /**
     * Only classes added before initModules runs in onCreate are instantiated; classes added later
     * stay in the list and are never created by this class.
     */
    public void addModule(Class<? extends AppModule> module) {
        moduleClasses.add(module);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (AppModule module : modules)
            module.onConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        for (AppModule module : modules)
            module.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        for (AppModule module : modules)
            module.onTerminate();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        for (AppModule module : modules)
            module.onTrimMemory(level);

    }

    @Override
    public void registerActivityLifecycleCallbacks(ActivityLifecycleCallbacks callback) {
        super.registerActivityLifecycleCallbacks(callback);
        for (AppModule module : modules)
            module.registerActivityLifecycleCallbacks(callback);

    }

    @Override
    public void registerComponentCallbacks(ComponentCallbacks callback) {
        super.registerComponentCallbacks(callback);
        for (AppModule module : modules)
            module.registerComponentCallbacks(callback);

    }

    @Override
    public void registerOnProvideAssistDataListener(OnProvideAssistDataListener callback) {
        super.registerOnProvideAssistDataListener(callback);
        for (AppModule module : modules)
            module.registerOnProvideAssistDataListener(callback);

    }

    @Override
    public void unregisterActivityLifecycleCallbacks(ActivityLifecycleCallbacks callback) {
        super.unregisterActivityLifecycleCallbacks(callback);
        for (AppModule module : modules)
            module.unregisterActivityLifecycleCallbacks(callback);

    }

    @Override
    public void unregisterComponentCallbacks(ComponentCallbacks callback) {
        super.unregisterComponentCallbacks(callback);
        for (AppModule module : modules)
            module.unregisterComponentCallbacks(callback);

    }

    @Override
    public void unregisterOnProvideAssistDataListener(OnProvideAssistDataListener callback) {
        super.unregisterOnProvideAssistDataListener(callback);
        for (AppModule module : modules)
            module.unregisterOnProvideAssistDataListener(callback);

    }

}
