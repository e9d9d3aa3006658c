/*
 * Drives a real HostActivity through Robolectric to check BaseActivity and BaseFragment. It covers
 * binding of annotated fields, how each SwitchType reshapes the fragment stack, result delivery on
 * goBack, finishing when the stack runs out, and disposal of a DataObserver's request on destroy.
 * JUnit builds a new test instance for each test, so every test starts from a freshly set-up
 * activity holding only PageFragment.
 */
package com.tortatix.pwrdsdk_base.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.tortatix.pwrdsdk_base.net.bean.StandardBaseResult;
import com.tortatix.pwrdsdk_base.observer.DataObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.Observable;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * setup runs the activity through to resumed, so HostActivity has already switched to
     * PageFragment.
     */
    private final ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class).setup();
    private final HostActivity activity = controller.get();

    /**
     * Lists fragment classes in the fragment manager's order, with the bottom of the stack first.
     */
    private List<Class<?>> stack() {
        List<Class<?>> classes = new ArrayList<>();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            classes.add(fragment.getClass());
        }
        return classes;
    }

    @Test
    public void viewMappingBindsTheFragmentsOwnViewsBeforeOnInitView() {
        PageFragment page = (PageFragment) activity.getCurrentFragment();
        assertNotNull(page.boundAtInitView);
        // the page's own FrameLayout, found in its layout, not the base container of the same name
        assertSame(page.mContentView, page.boundAtInitView.getParent().getParent());
    }

    @Test
    public void switchTypesShapeTheStackAndGoBackDeliversTheResult() {
        // A plain switch pushes B on top.
        activity.switchFragment(PageFragmentB.class, null);
        assertEquals(Arrays.asList(PageFragment.class, PageFragmentB.class), stack());
        // CLEAR_CURRENT replaces the top fragment, so [Page, B] becomes [Page, C].
        activity.switchFragment(PageFragmentC.class, null, BaseFragment.SwitchType.CLEAR_CURRENT);
        assertEquals(Arrays.asList(PageFragment.class, PageFragmentC.class), stack());
        // Starting from [Page, C, Page], CLEAR_TOP to C leaves [Page, C].
        activity.switchFragment(PageFragment.class, null);
        activity.switchFragment(PageFragmentC.class, null, BaseFragment.SwitchType.CLEAR_TOP);
        assertEquals(Arrays.asList(PageFragment.class, PageFragmentC.class), stack());

        Bundle bundle = new Bundle();
        bundle.putString("picked", "uid-1");
        // goBack pops C and hands the bundle to the page now on top through onFragmentResult.
        activity.getCurrentFragment().goBack(bundle);
        PageFragment first = (PageFragment) activity.getCurrentFragment();
        assertEquals(Arrays.asList(PageFragment.class), stack());
        assertEquals("uid-1", first.result.getString("picked"));
        assertTrue(first.currentFragmentIsTheLastOne(first));

        assertFalse(activity.isFinishing());
        // Pressing back with one fragment left closes the activity instead of emptying the stack.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void switchingToNoFragmentClosesTheActivity() {
        activity.switchFragment(null, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void destroyingTheActivityDisposesItsRequests() {
        AtomicBoolean disposed = new AtomicBoolean();
        // never neither emits nor completes, so only disposal can set the flag.
        Observable.<StandardBaseResult<String>>never().doOnDispose(() -> disposed.set(true))
                .subscribe(new DataObserver<String>(activity) {
                    @Override
                    protected String getTag() {
                        // The tag is built from the activity, which is the observer's context.
                        return mContext.toString();
                    }

                    @Override
                    protected void onSuccess(String result) {
                    }

                    @Override
                    protected void onError(int code, String msg) {
                    }

                    @Override
                    public void onNext(StandardBaseResult<String> result) {
                    }
                });
        assertFalse(disposed.get());
        // Walks the activity down the lifecycle to destroyed, and the request must be disposed by
        // then.
        controller.pause().stop().destroy();
        assertTrue(disposed.get());
    }
}
