// Stand-in for the Google Play Billing Library 1.x (BillingFlowParams).
package com.android.billingclient.api;

public class BillingFlowParams {
    private String sku;
    private String skuType;
    private String accountId;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getSku() {
        return sku;
    }

    public String getAccountId() {
        return accountId;
    }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSku(String sku) {
            params.sku = sku;
            return this;
        }

        /**
         * The type is stored but, unlike the library, never offered back through a getter.
         */
        public Builder setType(String type) {
            params.skuType = type;
            return this;
        }

        public Builder setAccountId(String accountId) {
            params.accountId = accountId;
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }
}
