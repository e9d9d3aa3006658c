/*
 * Lists products and makes purchases through SdkApi, with the gateway's BillingClient switched
 * between unpaid and paid by setPaidForTest, and checks the order state the stub server keeps.
 * addCash runs one purchase to its end. It waits until the SDK answers, starts an activity or
 * shows a dialog. It then lets runPurchaseScreen act and waits again for an answer or a dialog.
 */
package com.tortatix.pwrdsdk_lib.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.tortatix.gateway.gwsdk_library.bean.Product;
import com.tortatix.pwrdsdk_lib.IPwrdSdkAPICallback;
import com.tortatix.pwrdsdk_lib.api.GamePlatform;
import com.tortatix.pwrdsdk_lib.api.SdkApi;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Products and purchases from SdkApi through the gateway's store stand-in and the server. */
public class PayServiceTest extends ServicesTestBase {

    static class Pay implements IPwrdSdkAPICallback.IPwrdPayCallback {
        /**
         * The outcome of the last callback, "success", "cancel" or "fail code message"; it stays
         * null while no callback has come.
         */
        String result;

        @Override
        public void onPaySuccess() {
            result = "success";
        }

        @Override
        public void onPayFail(int code, String message) {
            result = "fail " + code + " " + message;
        }

        @Override
        public void onPayCancel() {
            result = "cancel";
        }
    }

    private Pay addCash(String productId) throws InterruptedException {
        Pay pay = new Pay();
        pause();
        SdkApi.addCash(activity, productId, "game-order-1", "role-1", "server-1", "", "extra", pay, false);
        // Any of three signs ends the first wait, so the helper does not hang when a result or a
        // dialog comes before any screen is started.
        await(() -> pay.result != null || shadowOf(activity).peekNextStartedActivity() != null
                || ShadowAlertDialog.getLatestAlertDialog() != null);
        runPurchaseScreen();
        await(() -> pay.result != null || ShadowAlertDialog.getLatestAlertDialog() != null);
        // The result can still be null here when the second wait ended on a dialog; the caller
        // then acts on that dialog.
        return pay;
    }

    @Test
    public void productsListedAndPurchaseCancelledByTheUnpaidStore() throws Exception {
        List<Product> listed = new ArrayList<>();
        boolean[] done = {false};
        SdkApi.getProductList(activity, new ArrayList<>(Collections.singletonList("gem_60")),
                new IPwrdSdkAPICallback.IPwrdGetProductsCallback() {
                    @Override
                    public void onQuerySuccess(List<Product> products) {
                        listed.addAll(products);
                        done[0] = true;
                    }

                    @Override
                    public void onQueryFail() {
                        done[0] = true;
                    }
                });
        await(() -> done[0]);
        // If the query failed, listed is empty and get(0) fails the test.
        assertEquals("gem_60 $0.99", listed.get(0).getProductId() + " " + listed.get(0).getSymbolPrice());

        login();
        // With the store unpaid, the purchase comes back as a cancel.
        assertEquals("cancel", addCash("gem_60").result);

        // A paid purchase the store still holds is submitted for the unpaid order and consumed after a login.
        BillingClient.setPaidForTest(true);
        // The test's own BillingClient buys gem_60 directly, so the store holds a paid purchase
        // that no addCash call has handled.
        BillingClient store = BillingClient.newBuilder(activity).setListener((code, purchases) -> { }).build();
        store.startConnection(new BillingClientStateListener() {
            public void onBillingSetupFinished(int code) {
            }

            public void onBillingServiceDisconnected() {
            }
        });
        store.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSku("gem_60").build());
        GamePlatform.guestLogin(activity, false);
        // GW00000001 is the order the cancelled purchase left unpaid; the wait ends once the
        // server has it as paid and the store's in-app list is empty.
        await(() -> "paid".equals(server.orderState("GW00000001"))
                && store.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList().isEmpty());
    }

    @Test
    public void paidPurchaseSucceedsAndTheOrderIsConfirmed() throws Exception {
        login();
        BillingClient.setPaidForTest(true);
        assertEquals("success", addCash("gem_60").result);
        // A separate wait, since the success callback alone does not show the server's order
        // state.
        await(() -> "confirmed".equals(server.orderState("GW00000001")));
    }

    @Test
    public void unknownProductFailsOnceTheErrorDialogIsConfirmed() throws Exception {
        login();
        Pay pay = addCash("no_such_item");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(null, pay.result);
        // No result is reported until the dialog's positive button is clicked. Idling the main
        // looper then lets the failure arrive, with -5, a code ErrorInfo passes through unchanged.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("fail -5 No product was found.", pay.result);
    }
}
