// Stand-in for the ONE store IAP SDK, API version 5 (PurchaseData): a purchase record, its JSON and signature.
package com.onestore.iap.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads only productId, purchaseId and developerPayload; the ONE store class also exposes order
 * id, purchase time and state.
 */
public class PurchaseData {
    private final String purchaseData;
    private final String signature;
    private final JSONObject json;

    public PurchaseData(String purchaseData, String signature) throws JSONException {
        this.purchaseData = purchaseData;
        this.signature = signature;
        this.json = new JSONObject(purchaseData);
    }

    public String getProductId() {
        return json.optString("productId");
    }

    public String getPurchaseId() {
        return json.optString("purchaseId");
    }

    public String getDeveloperPayload() {
        return json.optString("developerPayload");
    }

    public String getPurchaseData() {
        return purchaseData;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public String toString() {
        return "PurchaseData: " + purchaseData;
    }
}
