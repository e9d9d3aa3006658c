/*
 * Declares the Retrofit endpoints for creating payment orders and submitting purchase receipts,
 * with a OneStore and a Google Play variant of each. Every call posts a flat string map as
 * form-encoded fields and returns an Observable of BaseResult. Order creation carries a String
 * result, and receipt submission carries an untyped one.
 */
package com.tortatix.gateway.gwsdk_library.network;

import com.tortatix.gateway.gwsdk_library.bean.BaseResult;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface OrderApi {

    @FormUrlEncoded
    @POST("onestore/submitReceipt")
    Observable<BaseResult<Object>> submitOneStoreReceipt(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("googlepay/submitReceipt")
    Observable<BaseResult<Object>> submitGoogleReceipt(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("googlepay/createOrder")
    Observable<BaseResult<String>> createGoogleOrder(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("onestore/createOrder")
    Observable<BaseResult<String>> createOneStoreOrder(@FieldMap Map<String, String> params);

}
