/*
 * Checks two payment code tables: ErrorInfo.fromCode maps Google's billing response codes onto the
 * gateway's numbers, and GatewayError.getError keeps a listed set of codes with their messages and
 * turns any other code into -1000 with the generic message.
 */
package com.tortatix.pwrdsdk_lib.gateway;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.tortatix.gateway.gwsdk_library.billing.ErrorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The payment error codes: Google's response codes in the gateway's table, and what the game is told.
 */
@RunWith(RobolectricTestRunner.class)
public class GatewayErrorTest {

    @Test
    public void googleResponseCodesMapToTheGatewayErrorTable() {
        // Each pair is a Google code and the gateway code expected for it: -2, -1 and 2 through 8
        // map onto 101 through 109 in order, while -3, -5 and -6 pass through unchanged.
        int[][] pairs = {{-2, 101}, {-1, 102}, {2, 103}, {3, 104}, {4, 105}, {5, 106}, {6, 107}, {7, 108}, {8, 109},
                {-3, -3}, {-5, -5}, {-6, -6}};
        for (int[] pair : pairs) {
            assertEquals("code " + pair[0], pair[1], ErrorInfo.fromCode(pair[0]).code);
        }
    }

    @Test
    public void gatewayErrorsKeepListedCodesAndMapTheRestToUnknown() {
        Context context = RuntimeEnvironment.getApplication();
        int[] kept = {101, 107, 109, -25, 2, 12, 1001, 1004, -3, -6};
        for (int code : kept) {
            assertEquals(code, GatewayError.getError(context, code).code);
        }
        assertEquals("This Google Play feature is not supported.", GatewayError.getError(context, 101).message);
        assertEquals("Unknown payment error.", GatewayError.getError(context, 1004).message);
        // None of these codes is listed, so each falls back to -1000; -2 is one of Google's codes,
        // not one of the gateway's.
        for (int code : new int[]{0, 1, 13, -2, 110}) {
            GatewayError error = GatewayError.getError(context, code);
            assertEquals(-1000, error.code);
            assertEquals("Unknown payment error.", error.message);
        }
    }
}
