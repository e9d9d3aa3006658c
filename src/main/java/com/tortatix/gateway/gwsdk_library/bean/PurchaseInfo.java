/*
 * Mutable pair of a purchase receipt string and its signature string, exposed through plain
 * getters and setters.
 */
package com.tortatix.gateway.gwsdk_library.bean;

public class PurchaseInfo {

    private String receipt;
    private String receiptSignature;

    public String getReceipt() {
        return receipt;
    }

    public String getReceiptSignature() {
        return receiptSignature;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    public void setReceiptSignature(String receiptSignature) {
        this.receiptSignature = receiptSignature;
    }

    /**
     * A value that was never set prints as receipt='null' inside the quotes.
     */
    @Override
    public String toString() {
        return "PurchaseInfo{" +
                "receipt='" + receipt + '\'' +
                ", receiptSignature='" + receiptSignature + '\'' +
                '}';
    }
}
