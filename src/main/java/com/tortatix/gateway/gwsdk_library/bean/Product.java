/*
 * Mutable string holder for one store product. The payment parameter builders copy its price into
 * both moneyAmount and orderAmount and its currency into both moneyCurrency and orderCurrency.
 * They also copy its title as productName, its description as productInfo and its id as productId.
 */
package com.tortatix.gateway.gwsdk_library.bean;

public class Product {

    private String productId;
    /**
     * Price is kept as text and is sent exactly as it was set, with no number parsing, so its
     * format is whatever the caller passed in.
     */
    private String price;
    private String currency;
    private String symbolPrice;
    private String title;
    private String desc;

    public String getCurrency() {
        return currency;
    }

    public String getDesc() {
        return desc;
    }

    public String getPrice() {
        return price;
    }

    public String getProductId() {
        return productId;
    }

    public String getSymbolPrice() {
        return symbolPrice;
    }

    public String getTitle() {
        return title;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setSymbolPrice(String symbolPrice) {
        this.symbolPrice = symbolPrice;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Each value is wrapped in quotes, so a field that was never set prints as productId='null'
     * rather than being left out.
     */
    @Override
    public String toString() {
        return "Product{" +
                "productId='" + productId + '\'' +
                ", price='" + price + '\'' +
                ", currency='" + currency + '\'' +
                ", symbolPrice='" + symbolPrice + '\'' +
                ", title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                '}';
    }
}
