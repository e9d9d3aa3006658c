// Stand-in for the Google Play Billing Library 1.x (com.android.billingclient.api.BillingClient): a local store
// that answers from catalog.json and keeps the device's unconsumed purchases in memory. A purchase
// flow answers USER_CANCELED unless a test has called setPaidForTest(true).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

public class BillingClient {

    public @interface SkuType {
        String INAPP = "inapp";
    }

    public @interface BillingResponse {
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    /** Unconsumed purchases of this device, by purchase token. */
    private static final Map<String, Purchase> OWNED = new LinkedHashMap<>();
    private static boolean paid;
    private static int sequence;

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready;

    /** Test code only: whether a purchase flow pays (true) or is cancelled by the user (false). */
    public static void setPaidForTest(boolean paidForTest) {
        paid = paidForTest;
    }

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        // The Play Billing Library binds to the Play Store service first; this stub is ready at
        // once, always answers OK and never calls onBillingServiceDisconnected.
        ready = true;
        handler.post(() -> stateListener.onBillingSetupFinished(BillingResponse.OK));
    }

    public void endConnection() {
        ready = false;
    }

    /**
     * The skuType argument is ignored, unlike the library, which lists purchases of that type
     * only; here every purchase in the process-wide OWNED map comes back.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(null);
        }
        synchronized (OWNED) {
            return new Purchase.PurchasesResult(new ArrayList<>(OWNED.values()));
        }
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final int code = ready ? BillingResponse.OK : BillingResponse.SERVICE_DISCONNECTED;
        final List<SkuDetails> found = new ArrayList<>();
        if (ready) {
            for (String sku : params.getSkusList()) {
                SkuDetails details = findSku(sku);
                if (details != null) {
                    found.add(details);
                }
            }
        }
        handler.post(() -> responseListener.onSkuDetailsResponse(code, found));
    }

    public void consumeAsync(final String purchaseToken, final ConsumeResponseListener consumeListener) {
        final boolean consumed;
        synchronized (OWNED) {
            consumed = ready && OWNED.remove(purchaseToken) != null;
        }
        handler.post(() -> consumeListener.onConsumeResponse(
                consumed ? BillingResponse.OK : BillingResponse.ITEM_NOT_OWNED, purchaseToken));
    }

    /**
     * The activity is ignored and no purchase screen is shown; the outcome is decided here from
     * the catalog, OWNED and setPaidForTest.
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        final int code;
        final List<Purchase> purchases = new ArrayList<>();
        synchronized (OWNED) {
            if (findSku(params.getSku()) == null) {
                code = BillingResponse.ITEM_UNAVAILABLE;
            } else if (ownedSku(params.getSku())) {
                code = BillingResponse.ITEM_ALREADY_OWNED;
            } else if (!paid) {
                code = BillingResponse.USER_CANCELED;
            } else {
                Purchase purchase = newPurchase(params);
                OWNED.put(purchase.getPurchaseToken(), purchase);
                purchases.add(purchase);
                code = BillingResponse.OK;
            }
        }
        handler.post(() -> listener.onPurchasesUpdated(code, code == BillingResponse.OK ? purchases : null));
        return code == BillingResponse.ITEM_UNAVAILABLE ? code : BillingResponse.OK;
    }

    private static boolean ownedSku(String sku) {
        for (Purchase purchase : OWNED.values()) {
            if (purchase.getSku().equals(sku)) {
                return true;
            }
        }
        return false;
    }

    private Purchase newPurchase(BillingFlowParams params) {
        try {
            long time = System.currentTimeMillis();
            String seed = context.getPackageName() + "|" + params.getSku() + "|" + params.getAccountId() + "|" + time + "|" + (++sequence);
            String token = Base64.encodeToString(digest(seed), Base64.NO_WRAP | Base64.URL_SAFE | Base64.NO_PADDING);
            JSONObject json = new JSONObject()
                    .put("orderId", "GPA." + token.substring(0, 16))
                    .put("packageName", context.getPackageName())
                    .put("productId", params.getSku())
                    .put("purchaseTime", time)
                    .put("purchaseState", 0)
                    .put("purchaseToken", token);
            String originalJson = json.toString();
            // The signature is a Base64 SHA-256 digest of the JSON, not a Google Play signature,
            // so checks against the app's Play public key fail.
            return new Purchase(originalJson, Base64.encodeToString(digest(originalJson), Base64.NO_WRAP));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] digest(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static SkuDetails findSku(String sku) {
        try (InputStream in = BillingClient.class.getResourceAsStream("catalog.json")) {
            JSONArray catalog = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            for (int i = 0; i < catalog.length(); i++) {
                if (catalog.getJSONObject(i).getString("productId").equals(sku)) {
                    return new SkuDetails(catalog.getJSONObject(i).toString());
                }
            }
            return null;
        } catch (Exception e) {
            throw new IllegalStateException("catalog.json", e);
        }
    }
}
