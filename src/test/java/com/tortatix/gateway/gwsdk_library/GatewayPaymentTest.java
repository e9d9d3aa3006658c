/*
 * Robolectric tests of the gateway payment SDK against a stub server; they switch between the two
 * store integrations by writing SdkConfig fields. Helpers wrap the asynchronous calls. query lists
 * products, createOrder makes a gateway order, and pay starts the purchase screen and builds it to
 * get the outcome. consumeBeforePay returns the leftover-purchase state. Each store client's test
 * switch decides whether a purchase is paid, and tearDown resets both switches.
 */
package com.tortatix.gateway.gwsdk_library;

import static com.tortatix.pwrdsdk_lib.api.SdkTestBase.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.onestore.iap.api.PurchaseClient;
import com.tortatix.dfga.sdk.DfgaConfig;
import com.tortatix.dfga.sdk.DfgaPlatform;
import com.tortatix.gateway.gwsdk_library.bean.Product;
import com.tortatix.gateway.gwsdk_library.bean.PurchaseInfo;
import com.tortatix.gateway.gwsdk_library.bean.param.InitParam;
import com.tortatix.gateway.gwsdk_library.network.PaymentApi;
import com.tortatix.gateway.gwsdk_library.network.ResultObserver;
import com.tortatix.gateway.gwsdk_library.pay.GooglePurchaseActivity;
import com.tortatix.gateway.gwsdk_library.pay.OneStorePurchaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GatewayPaymentTest {

    /**
     * Pay type values as SdkConfig holds them; pay() uses them to pick the expected purchase
     * screen.
     */
    private static final int GOOGLE = 0;
    private static final int ONE_STORE = 1;

    private StubServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The gateway and the analytics platform point at the same stub server, so gateway events
        // show up in server.events().
        GWSdkPlatform.getInstance().init(activity, new InitParam.Builder().setAppId(23).setDeviceId("device-1")
                .setUrl(server.url()).build());
        DfgaPlatform.getInstance().initAppInfo(activity, new DfgaConfig.Builder().setTaskId(4).setAppId(23)
                .setClientLogDomain(server.url()).builder());
    }

    @After
    public void tearDown() {
        // The paid switches are static, so they are reset after each test to keep a paid state
        // from leaking into the next.
        BillingClient.setPaidForTest(false);
        PurchaseClient.setPaidForTest(false);
        server.stop();
    }

    /** Hands the gateway the pay type and ONE store key of a game whose resources chose that store. */
    private void useStore(int payType) throws Exception {
        setConfig("payType", payType);
        // Only ONE store mode gets a non-empty public key; Google mode clears it.
        setConfig("onePublicKey", payType == ONE_STORE ? "b25lLXN0b3JlLXB1YmxpYy1rZXk=" : "");
    }

    private static void setConfig(String name, Object value) throws Exception {
        // SdkConfig's fields are written by reflection on the live singleton, so the change
        // applies to all later SDK calls.
        Field field = SdkConfig.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(SdkConfig.getInstance(), value);
    }

    private static class Query implements IGWSdkAPICallback.ISdkSkuDetailsCallback {
        List<Product> products;
        Integer failure;

        @Override
        public void onQuerySuccess(List<Product> products) {
            this.products = products;
        }

        @Override
        public void onQueryFailure(int code) {
            failure = code;
        }
    }

    private Query query(String... productIds) throws InterruptedException {
        Query query = new Query();
        GWSdkPlatform.getInstance().getPurchaseProducts(activity, Arrays.asList(productIds), false, query);
        // Returns once either callback has fired; each test reads whichever field it expects.
        await(() -> query.products != null || query.failure != null);
        return query;
    }

    private static class Pay implements IGWSdkAPICallback.ISdkPayCallback {
        String result;
        PurchaseInfo info;

        @Override
        public void onPaySuccess(String orderId, PurchaseInfo purchaseInfo) {
            result = "success " + orderId;
            info = purchaseInfo;
        }

        @Override
        public void onPayFailure(int code) {
            result = "failure " + code;
        }

        @Override
        public void onPayCancel() {
            result = "cancel";
        }
    }

    /** doSdkPay as the SDK's order observers call it; the system then starts the purchase screen. */
    private Pay pay(String productId, String userId, String orderId) throws InterruptedException {
        Pay pay = new Pay();
        GWSdkPlatform.getInstance().doSdkPay(activity, productId, userId, orderId, pay);
        // doSdkPay only starts an activity. The test checks that the started intent targets the
        // screen for the current pay type, then builds that screen so the purchase runs.
        Intent started = shadowOf(activity).getNextStartedActivity();
        Class<? extends Activity> screen = SdkConfig.getInstance().getPayType() == GOOGLE
                ? GooglePurchaseActivity.class : OneStorePurchaseActivity.class;
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // setup runs create, start and resume, which lets the screen begin its purchase flow.
        Robolectric.buildActivity(screen, started).setup();
        await(() -> pay.result != null);
        return pay;
    }

    private int consumeBeforePay(String productId, String userId) throws InterruptedException {
        // MIN_VALUE marks "no answer yet", since the real results include 0 and 1.
        int[] state = {Integer.MIN_VALUE};
        GWSdkPlatform.getInstance().consumeBeforePay(activity, productId, userId, result -> state[0] = result);
        await(() -> state[0] != Integer.MIN_VALUE);
        return state[0];
    }

    /** A gateway order for the user, created through the gateway's createOrder call. */
    private String createOrder(String productId, String userId) throws InterruptedException {
        // The product is queried first because the order calls need the Product object.
        Product product = query(productId).products.get(0);
        String[] orderId = new String[1];
        ResultObserver<String> observer = new ResultObserver<String>() {
            @Override
            public void onSuccess(String result) {
                orderId[0] = result;
            }

            @Override
            public void onFailure(String message) {
                orderId[0] = "failed: " + message;
            }
        };
        // The arguments land in the order's appOrderId, appUserId and public key fields.
        if (SdkConfig.getInstance().getPayType() == GOOGLE) {
            PaymentApi.createGoogleOrder(activity, "game-order-1", userId, "", product, observer);
        } else {
            PaymentApi.createOneStoreOrder(activity, "game-order-1", userId, "", product, observer);
        }
        await(() -> orderId[0] != null);
        // Gateway order ids start with GW; the id or failure text doubles as the assertion
        // message.
        assertTrue(orderId[0], orderId[0].startsWith("GW"));
        return orderId[0];
    }

    /** The Google Play half of these paths is SdkApi's, in PayServiceTest. */
    @Test
    public void oneStoreListsItsProductsWithItsKeyAndItsUnpaidPurchaseEndsInCancel() throws Exception {
        useStore(ONE_STORE);
        Product chest = query("gem_330").products.get(0);
        assertEquals(Arrays.asList("gem_330", "5900", "KRW", "₩5900", "330 Gems"),
                Arrays.asList(chest.getProductId(), chest.getPrice(), chest.getCurrency(), chest.getSymbolPrice(), chest.getDesc()));
        // Without the paid switch the ONE store purchase ends in cancel, and nothing is left to
        // consume, so consumeBeforePay returns 0.
        assertEquals("cancel", pay("gem_60", "u1", createOrder("gem_60", "u1")).result);
        assertEquals(0, consumeBeforePay("gem_60", "u1"));

        setConfig("onePublicKey", "");
        // An empty ONE store key makes the product query fail with code 1005.
        assertEquals(Integer.valueOf(1005), query("gem_330").failure);
    }

    @Test
    public void paidGooglePurchaseIsSubmittedConsumedAndReported() throws Exception {
        String orderId = createOrder("gem_60", "u2");
        BillingClient.setPaidForTest(true);
        Pay pay = pay("gem_60", "u2", orderId);
        assertEquals("success " + orderId, pay.result);
        // The receipt is the store's purchase JSON and must name the bought product.
        assertTrue(pay.info.getReceipt(), pay.info.getReceipt().contains("\"productId\":\"gem_60\""));
        assertNotNull(pay.info.getReceiptSignature());
        // Consumed: nothing is left to recover.
        assertEquals(0, consumeBeforePay("gem_60", "u2"));
        // The gateway's events reached the log endpoint through DfgaPlatform.
        await(() -> server.events().stream().anyMatch(event -> event.has("eventKey")
                && "gwConsumeResult".equals(event.get("eventKey").getAsString())
                && "1".equals(event.getAsJsonObject("params").get("success").getAsString())));
    }

    @Test
    public void paidOneStorePurchaseCarriesTheOrderIdAsPayloadAndIsConsumed() throws Exception {
        useStore(ONE_STORE);
        String orderId = createOrder("gem_330", "u3");
        PurchaseClient.setPaidForTest(true);
        Pay pay = pay("gem_330", "u3", orderId);
        // The pay result carries the gateway order id that was given to doSdkPay.
        assertEquals("success " + orderId, pay.result);
        assertTrue(pay.info.getReceipt(), pay.info.getReceipt().contains("\"developerPayload\":\"" + orderId + "\""));
        assertNotNull(pay.info.getReceiptSignature());
        assertEquals(0, consumeBeforePay("gem_330", "u3"));
    }

    @Test
    public void googleQueryOfNoProductsFailsWithItsLoadingClosed() throws Exception {
        useStore(GOOGLE);
        Query query = new Query();
        // An empty list with the loading flag set fails synchronously with -5, and the loading
        // dialog it opened is closed.
        GWSdkPlatform.getInstance().getPurchaseProducts(activity, new ArrayList<>(), true, query);
        assertEquals(Integer.valueOf(-5), query.failure);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void receiptTheGatewayRejectsStaysUnconsumedUntilConsumeBeforePaySubmitsIt() throws Exception {
        BillingClient.setPaidForTest(true);
        // The gateway rejects the paid receipt for an order id it does not know, with failure -3,
        // and the purchase stays unconsumed.
        assertEquals("failure -3", pay("gem_60", "u4", "GW99999999").result);
        // The next consumeBeforePay submits the leftover purchase against the user's open order.
        createOrder("gem_60", "u4");
        // A result of 1 means a leftover purchase was submitted and consumed; the second call
        // finds none and returns 0.
        assertEquals(1, consumeBeforePay("gem_60", "u4"));
        assertEquals(0, consumeBeforePay("gem_60", "u4"));
    }

    @Test
    public void buyingAGoogleItemLeftUnconsumedRestoresIt() throws Exception {
        BillingClient.setPaidForTest(true);
        assertEquals("failure -3", pay("gem_330", "u5", "GW99999999").result);
        // The store answers "already owned"; the restore submits without an order id, so the
        // gateway takes the user's open order for the item.
        Pay pay = pay("gem_330", "u5", createOrder("gem_330", "u5"));
        // The success carries an empty order id, because the restore path submits without one.
        assertEquals("success ", pay.result);
        assertTrue(pay.info.getReceipt(), pay.info.getReceipt().contains("\"productId\":\"gem_330\""));
        // After the restore the purchase is consumed, so nothing is left to recover.
        assertEquals(0, consumeBeforePay("gem_330", "u5"));
    }
}
