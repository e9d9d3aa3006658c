/*
 * Robolectric test that boots a BaseApplication subclass that registers two modules. It checks
 * that modules are initialized in the order they were added. It also checks that trim-memory,
 * low-memory and activity-callback registration calls on the application reach only the modules
 * that override them, in call order. A shared static event list records what each module saw.
 */
package com.brimemex.framework.base.application;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplicationTest.GameApplication.class)
public class BaseApplicationTest {

    /**
     * Static, so modules built from their class objects can record into it without a reference to
     * the test.
     */
    static final List<String> EVENTS = new ArrayList<>();

    public static class GameApplication extends BaseApplication {
        @Override
        public void registerModules() {
            // Cleared at registration, so events left by an earlier application instance in the
            // same JVM do not leak into the assertions.
            EVENTS.clear();
            addModule(FirstModule.class);
            addModule(SecondModule.class);
        }
    }

    public static class FirstModule extends AppModule {
        @Override
        public void init() {
            EVENTS.add("first init");
        }

        @Override
        public void onTrimMemory(int level) {
            EVENTS.add("first trim " + level);
        }

        @Override
        public void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
            EVENTS.add("first callbacks");
        }
    }

    public static class SecondModule extends AppModule {
        @Override
        public void init() {
            EVENTS.add("second init");
        }

        @Override
        public void onLowMemory() {
            EVENTS.add("second low memory");
        }
    }

    @Test
    public void modulesAreCreatedInOrderAndReceiveLifecycle() {
        Application app = RuntimeEnvironment.getApplication();
        // Both inits have already run by the time the application is available, the first before
        // the second.
        assertEquals(Arrays.asList("first init", "second init"), EVENTS);
        app.onTrimMemory(20);
        app.onLowMemory();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) { }
        });
        // Each call reached only the module overriding it: trim level 20 went to the first module,
        // low memory to the second, and the callback registration to the first.
        assertEquals(Arrays.asList("first init", "second init", "first trim 20", "second low memory", "first callbacks"), EVENTS);
    }
}
