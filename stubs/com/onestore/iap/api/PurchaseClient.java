// Stand-in for the ONE store IAP SDK, API version 5 (com.onestore.iap.api.PurchaseClient): a local store that
// answers from catalog.json and keeps the device's unconsumed purchases in memory. The four sync
// methods are declared here, where PurchaseClientReflection looks them up. A purchase flow
// answers RESULT_USER_CANCELED unless a test has called setPaidForTest(true).
package com.onestore.iap.api;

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

public class PurchaseClient {

    public interface ErrorListener {
        void onError(IapResult result);

        void onErrorRemoteException();

        void onErrorSecurityException();

        void onErrorNeedUpdateException();
    }

    public interface ServiceConnectionListener {
        void onConnected();

        void onDisconnected();

        void onErrorNeedUpdateException();
    }

    public interface BillingSupportedListener extends ErrorListener {
        void onSuccess();
    }

    public interface ConsumeListener extends ErrorListener {
        void onSuccess(PurchaseData purchaseData);
    }

    public interface QueryPurchaseListener extends ErrorListener {
        void onSuccess(List<PurchaseData> purchaseDataList, String productType);
    }

    public interface QueryProductsListener extends ErrorListener {
        void onSuccess(List<ProductDetail> productDetailList);
    }

    public interface PurchaseFlowListener extends ErrorListener {
        void onSuccess(PurchaseData purchaseData);
    }

    public static class NeedUpdateException extends Exception {
    }

    public static class SecurityException extends Exception {
    }

    public static class IapException extends Exception {
        private final IapResult result;

        public IapException(IapResult result) {
            super(result.toString());
            this.result = result;
        }

        public IapResult getResult() {
            return result;
        }
    }

    /** Unconsumed purchases of this device, by purchase id. */
    private static final Map<String, PurchaseData> OWNED = new LinkedHashMap<>();
    private static boolean paid;
    private static int sequence;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** Test code only: whether a purchase flow pays (true) or is cancelled by the user (false). */
    public static void setPaidForTest(boolean paidForTest) {
        paid = paidForTest;
    }

    /**
     * The public key is ignored, while the real client uses it to verify each purchase's
     * signature.
     */
    public PurchaseClient(Context context, String base64PublicKey) {
        this.context = context;
    }

    /**
     * Reports a connection on the main thread without binding to any store service, as the real
     * client does.
     */
    public void connect(final ServiceConnectionListener listener) {
        handler.post(listener::onConnected);
    }

    /**
     * Does nothing here; the real client unbinds from the ONE store service.
     */
    public void terminate() {
    }

    /**
     * Never fails, so billing always counts as supported in this stub.
     */
    private void isBillingSupportedSync(int apiVersion) {
    }

    private List<PurchaseData> queryPurchasesSync(int apiVersion, String productType) {
        synchronized (OWNED) {
            return new ArrayList<>(OWNED.values());
        }
    }

    private List<ProductDetail> queryProductsSync(int apiVersion, ArrayList<String> productIds, String productType) throws JSONException {
        List<ProductDetail> found = new ArrayList<>();
        for (String productId : productIds) {
            JSONObject product = findProduct(productId);
            if (product != null) {
                found.add(new ProductDetail(product.toString()));
            }
        }
        return found;
    }

    private void consumeSync(int apiVersion, PurchaseData purchaseData) throws IapException {
        synchronized (OWNED) {
            if (OWNED.remove(purchaseData.getPurchaseId()) == null) {
                throw new IapException(IapResult.RESULT_ITEM_NOT_OWNED);
            }
        }
    }

    /**
     * Answers through the listener on the main thread without opening a purchase screen; the real
     * client starts the ONE store purchase activity and reports the result after the app hands its
     * onActivityResult data back to the client.
     */
    public void launchPurchaseFlowAsync(int apiVersion, Activity activity, int requestCode, String productId,
                                        String productName, String productType, String devPayload,
                                        String gameUserId, boolean promotionApplicable,
                                        final PurchaseFlowListener listener) {
        final IapResult result;
        PurchaseData purchase = null;
        synchronized (OWNED) {
            if (findProduct(productId) == null) {
                result = IapResult.RESULT_ITEM_UNAVAILABLE;
            } else if (owned(productId)) {
                result = IapResult.RESULT_ITEM_ALREADY_OWNED;
            } else if (!paid) {
                result = IapResult.RESULT_USER_CANCELED;
            } else {
                purchase = newPurchase(productId, devPayload);
                // Purchases live only in this process's memory and are lost on restart, whereas
                // real ones are kept by the store's server.
                OWNED.put(purchase.getPurchaseId(), purchase);
                result = IapResult.RESULT_OK;
            }
        }
        final PurchaseData data = purchase;
        handler.post(() -> {
            if (result == IapResult.RESULT_OK) {
                listener.onSuccess(data);
            } else {
                listener.onError(result);
            }
        });
    }

    private static boolean owned(String productId) {
        for (PurchaseData data : OWNED.values()) {
            if (data.getProductId().equals(productId)) {
                return true;
            }
        }
        return false;
    }

    private PurchaseData newPurchase(String productId, String devPayload) {
        try {
            long time = System.currentTimeMillis();
            String seed = context.getPackageName() + "|" + productId + "|" + devPayload + "|" + time + "|" + (++sequence);
            String purchaseId = Base64.encodeToString(digest(seed), Base64.NO_WRAP | Base64.URL_SAFE | Base64.NO_PADDING);
            JSONObject json = new JSONObject()
                    .put("orderId", "ONESTORE." + purchaseId.substring(0, 16))
                    .put("packageName", context.getPackageName())
                    .put("productId", productId)
                    .put("purchaseTime", time)
                    .put("purchaseId", purchaseId)
                    .put("developerPayload", devPayload)
                    .put("purchaseState", 0);
            String purchaseData = json.toString();
            // The signature is a Base64 SHA-256 hash of the purchase JSON, not one made with the
            // store's private key as on real purchases.
            return new PurchaseData(purchaseData, Base64.encodeToString(digest(purchaseData), Base64.NO_WRAP));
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

    private static JSONObject findProduct(String productId) {
        try (InputStream in = PurchaseClient.class.getResourceAsStream("catalog.json")) {
            JSONArray catalog = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            for (int i = 0; i < catalog.length(); i++) {
                if (catalog.getJSONObject(i).getString("productId").equals(productId)) {
                    return catalog.getJSONObject(i);
                }
            }
            return null;
        } catch (Exception e) {
            throw new IllegalStateException("catalog.json", e);
        }
    }
}
