package com.tortatix.pwrdsdk_lib.gateway;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The payment error codes the game is told.
 */
@RunWith(RobolectricTestRunner.class)
public class GatewayErrorTest {

    @Test
    public void gatewayErrorsKeepListedCodesAndMapTheRestToUnknown() {
        Context context = RuntimeEnvironment.getApplication();
        int[] kept = {101, 107, 109, -25, 2, 12, 1001, 1004, -3, -6};
        for (int code : kept) {
            assertEquals(code, GatewayError.getError(context, code).code);
        }
        assertEquals("This Google Play feature is not supported.", GatewayError.getError(context, 101).message);
        assertEquals("Unknown payment error.", GatewayError.getError(context, 1004).message);
        for (int code : new int[]{0, 1, 13, -2, 110}) {
            GatewayError error = GatewayError.getError(context, code);
            assertEquals(-1000, error.code);
            assertEquals("Unknown payment error.", error.message);
        }
    }
}
