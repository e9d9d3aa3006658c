/*
 * Builds the form parameter maps for purchase verification, receipt submission and order creation
 * with Google Play or ONE store, and signs each one. Every builder fills a HashMap, adds a
 * millisecond timestamp, then passes the map to signParams and stores the result under "sign".
 * Because "sign" is added after signing, it is not part of the signed text. signParams reads a
 * Base64 PKCS#8 RSA key from SdkConfig, so that key must be set before any builder runs; without
 * it "sign" is an empty string.
 */
package com.tortatix.gateway.gwsdk_library.network;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.onestore.iap.api.PurchaseData;
import com.tortatix.gateway.gwsdk_library.SdkConfig;
import com.tortatix.gateway.gwsdk_library.bean.Product;
import com.tortatix.gateway.gwsdk_library.bean.SubmitParams;
import com.tortatix.gateway.gwsdk_library.util.DeviceInfo;
import com.tortatix.gateway.gwsdk_library.util.Logger;

import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetworkParamsUtil {

    // Joins the non-empty params sorted by key as key=value pairs and signs them with the configured RSA key.
    private static String signParams(Map<String, String> map) {
        // Entries are copied into a list so they can be sorted by plain String order. That order
        // is case-sensitive and puts upper-case before lower-case ("Z" before "a"), and the signed
        // text depends on it.
        List<Map.Entry<String, String>> list = new ArrayList<>(map.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                return o1.getKey().compareTo(o2.getKey());
            }
        });

        StringBuilder sb = new StringBuilder();

        for (Map.Entry<String, String> e : list) {
            Logger.debug("NetworkParamsUtil------ value = " + e.getValue() + "   key = " + e.getKey());
            // A null or empty value leaves out the whole key=value pair, so that key is not
            // covered by the signature even though it is still sent. Example: {appId=7,
            // orderId="", timestamp=100} builds "appId=7&timestamp=100&".
            sb.append(e.getValue() == null || "".equalsIgnoreCase(e.getValue()) ? "" : e.getKey() + "=" + e.getValue() + "&");
        }
        String result = sb.toString();
        // Drops the trailing "&". Every builder below always adds a non-empty appId and timestamp,
        // so the string is never empty at this point.
        result = result.substring(0, result.length() - 1);
        Logger.debug("NetworkParamsUtil---before sign: " + result);

        try {
            // When no key is configured, signing is skipped and the caller gets an empty sign.
            if (TextUtils.isEmpty(SdkConfig.getInstance().getPrivateKey())) {
                Logger.warn("NetworkParamsUtil---privateKey is empry.");
                return "";
            }

            // The key text must be Base64 without line breaks and hold PKCS#8 DER bytes. Malformed
            // Base64 raises IllegalArgumentException and a bad key raises InvalidKeySpecException;
            // both are caught below and give an empty result.
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(
                    SdkConfig.getInstance().getPrivateKey(),
                    Base64.NO_WRAP)
            );


            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PrivateKey privateKey = keyFactory.generatePrivate(keySpec);
            // Hashes the UTF-8 bytes of the joined text with SHA-1 and signs them with RSA PKCS#1
            // v1.5. The signature bytes are then Base64-encoded with NO_WRAP so they fit on one
            // line as a form value.
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initSign(privateKey);
            signature.update(result.getBytes("utf-8"));
            byte[] bytes = signature.sign();
            result = new String(Base64.encode(bytes, Base64.NO_WRAP), Charset.forName("UTF-8"));
            Logger.debug("NetworkParamsUtil---after sign: " + result);
            return result;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any failure while parsing the key or signing ends here, so callers receive an empty sign
        // instead of an exception.
        return "";
    }

    /**
     * Takes the receipt, signature and developer payload from ONE store's PurchaseData. The
     * payload is sent as orderId only when it is non-empty.
     */
    public static HashMap<String, String> buildPurchaseParams(Context context, PurchaseData purchaseData) {

        HashMap<String, String> params = new HashMap<>(8);
        params.put("appId", SdkConfig.getInstance().getAppId() + "");
        params.put("deviceInfo", DeviceInfo.from(context).toJson());

        if (!TextUtils.isEmpty(purchaseData.getDeveloperPayload()))
            params.put("orderId", purchaseData.getDeveloperPayload());

        params.put("receipt", purchaseData.getPurchaseData());
        params.put("receiptSignature", purchaseData.getSignature());
        params.put("timestamp", System.currentTimeMillis() + "");
        params.put("sign", signParams(params));

        return params;
    }

    /**
     * Has the same shape as buildPurchaseParams, but the receipt is the Play Billing purchase's
     * original JSON. The extra submitParams field carries the caller's data as produced by toJson.
     */
    public static HashMap<String, String> buildSubmitParams(Context context, SubmitParams submitParams,
                                                            String orderId,
                                                            com.android.billingclient.api.Purchase purchase) {

        HashMap<String, String> params = new HashMap<>(8);
        params.put("appId", SdkConfig.getInstance().getAppId() + "");
        params.put("deviceInfo", DeviceInfo.from(context).toJson());

        if (!TextUtils.isEmpty(orderId))
            params.put("orderId", orderId);

        params.put("submitParams", submitParams.toJson());
        params.put("receipt", purchase.getOriginalJson());
        params.put("receiptSignature", purchase.getSignature());
        params.put("timestamp", System.currentTimeMillis() + "");
        params.put("sign", signParams(params));

        return params;
    }


    /**
     * Builds an order for exactly one unit of the product. For example, a product with price
     * "0.99" and currency "USD" sends moneyAmount=orderAmount=0.99 and
     * moneyCurrency=orderCurrency=USD.
     */
    public static HashMap<String, String> buildGooglePayParams(
            Context context,
            String appOrderId,
            String appUserId,
            String publicKey,
            Product product) {

        HashMap<String, String> params = new HashMap<>(21);
        params.put("appId", SdkConfig.getInstance().getAppId() + "");
        params.put("accountName", "GooglepayTest");
        params.put("appOrderId", appOrderId);
        params.put("appUserId", appUserId);
        params.put("deviceInfo", DeviceInfo.from(context).toJson());
        params.put("moneyAmount", product.getPrice());
        params.put("orderAmount", product.getPrice());
        params.put("productQuantity", "1");
        params.put("productName", product.getTitle());
        params.put("productInfo", product.getDesc());
        params.put("appExtraInfo", "developer_payload_params");
        params.put("asyncNotifyUrl", "http://pay-test.example:47653/openapi/solopay/googleCharge");
        params.put("packageName", context.getPackageName());
        params.put("productId", product.getProductId());
        params.put("productType", "0");
        params.put("moneyCurrency", product.getCurrency());
        params.put("orderCurrency", product.getCurrency());
        params.put("userIp", "10.2.44.13");
        params.put("timestamp", System.currentTimeMillis() + "");
        // Added before signing, so the public key is covered by the signature whenever it is
        // non-empty.
        params.put("googlepayPublicKey", publicKey);
        params.put("sign", signParams(params));

        return params;
    }

    /**
     * Fills the same fields as buildGooglePayParams except googlepayPublicKey, and uses its own
     * accountName value.
     */
    public static HashMap<String, String> buildOneStoreParams(
            Context context,
            String appOrderId,
            String appUserId,
            String publicKey,
            Product product
    ) {
        HashMap<String, String> params = new HashMap<>();
        params.put("appId", SdkConfig.getInstance().getAppId() + "");
        params.put("accountName", "Onestore-test");
        params.put("appOrderId", appOrderId);
        params.put("appUserId", appUserId);
        params.put("deviceInfo", DeviceInfo.from(context).toJson());
        params.put("moneyAmount", product.getPrice());
        params.put("orderAmount", product.getPrice());
        params.put("productQuantity", "1");
        params.put("productName", product.getTitle());
        params.put("productInfo", product.getDesc());
        params.put("appExtraInfo", "developer_payload_params");
        params.put("asyncNotifyUrl", "http://pay-test.example:47653/openapi/solopay/googleCharge");
        params.put("packageName", context.getPackageName());
        params.put("productId", product.getProductId());
        params.put("productType", "0");
        params.put("moneyCurrency", product.getCurrency());
        params.put("orderCurrency", product.getCurrency());
        params.put("userIp", "10.2.44.13");
        params.put("timestamp", System.currentTimeMillis() + "");
        params.put("sign", signParams(params));

        return params;
    }
}
