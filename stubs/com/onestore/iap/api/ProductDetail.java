// Stand-in for the ONE store IAP SDK, API version 5 (ProductDetail): one product of catalog.json.
package com.onestore.iap.api;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetail {
    private final JSONObject json;

    public ProductDetail(String productDetail) throws JSONException {
        json = new JSONObject(productDetail);
    }

    public String getProductId() {
        return json.optString("productId");
    }

    public String getPrice() {
        return json.optString("price");
    }

    public String getTitle() {
        return json.optString("title");
    }

    @Override
    public String toString() {
        return "ProductDetail: " + json;
    }
}
