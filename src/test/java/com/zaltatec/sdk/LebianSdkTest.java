/*
 * Tests LebianSdk under Robolectric. A call that needs work starts BGService by intent, and the
 * test runs that service itself. Idling the main looper then delivers the service's broadcasts and
 * any posted timeout to the callbacks. Callbacks append to lists, so each assertion checks both
 * the values and how many arrived. The order is fixed: call LebianSdk, then runStartedService,
 * then idle.
 */
package com.zaltatec.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.zaltatec.sdk.main.BGService;
import com.zaltatec.sdk.preferences.PreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LebianSdkTest {

    /**
     * All LebianSdk calls and shadow lookups use this one application, so service starts queued by
     * LebianSdk are read back from its shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Hands the request LebianSdk started to the service and delivers its broadcasts. */
    private Intent runStartedService() {
        // Takes the oldest start request not yet taken, or null if none is queued.
        Intent request = shadowOf(app).getNextStartedService();
        Robolectric.buildService(BGService.class, request).create().startCommand(0, 1);
        // Runs what is queued on the main looper without moving the clock, so the 10 s timeout is
        // not reached here.
        shadowOf(Looper.getMainLooper()).idle();
        return request;
    }

    @Test
    public void queryDownloadAndProportionAnswerThroughCallbacks() {
        List<Integer> update = new ArrayList<>();
        LebianSdk.queryUpdate(app, update::add, null);
        Intent query = runStartedService();
        assertEquals("com.zaltatec.open.action.gameverchk", query.getAction());
        // the host (version 0) is older than the package's version 2; the timeout is cancelled
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(Arrays.asList(1), update);

        // A second call's callback replaces the first one's, which then hears nothing.
        List<Integer> replaced = new ArrayList<>();
        List<Integer> proportions = new ArrayList<>();
        List<Integer> results = new ArrayList<>();
        LebianSdk.getDownloadProportion(app, replaced::add);
        LebianSdk.getDownloadProportion(app, proportions::add);
        LebianSdk.downloadFullRes(app, results::add);
        runStartedService();
        assertEquals(Arrays.asList(), replaced);
        assertEquals(Arrays.asList(25, 50, 75, 100), proportions);
        assertEquals(Arrays.asList(0), results);
        assertTrue(LebianSdk.isDownloadFinished(app));
        // 5242880 is 5 × 1048576; with false, the same finished download gives 0.
        assertEquals(5242880L, LebianSdk.getTotalSize(app));
        assertEquals(0L, LebianSdk.getTotalSize(app, false));

        List<Integer> finished = new ArrayList<>();
        // A callback registered after the download finished gets 100 at once, with no service run
        // or idle.
        LebianSdk.getDownloadProportion(app, finished::add);
        assertEquals(Arrays.asList(100), finished);
    }

    @Test
    public void pendingQueryIsNotRepeatedAndTimesOutWithTwo() {
        PreferencesHelper.putBoolean(app, "lebian_module_gameinfo", "queryUpdating", true);
        List<Integer> update = new ArrayList<>();
        LebianSdk.queryUpdate(app, update::add, null);
        // With the flag already set, queryUpdate starts no service and clears the flag.
        assertNull(shadowOf(app).getNextStartedService());
        assertFalse(PreferencesHelper.getBoolean(app, "lebian_module_gameinfo", "queryUpdating", false));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // No service answered, so the only value is the timeout's 2.
        assertEquals(Arrays.asList(2), update);
    }

    @Test
    public void closedDownloadIsRefused() {
        LebianSdk.closeDownload(app);
        List<Integer> proportions = new ArrayList<>();
        LebianSdk.getDownloadProportion(app, proportions::add);
        // Checked with no idle, so -4 is delivered synchronously once downloads are closed.
        assertEquals(Arrays.asList(-4), proportions);

        List<Integer> results = new ArrayList<>();
        LebianSdk.downloadFullRes(app, results::add);
        runStartedService();
        assertEquals(Arrays.asList(-4), results);
        // the 10 s timeout still fires, but the receiver is gone after the first result
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(Arrays.asList(-4), results);
    }
}
