/*
 * Runs an in-app purchase for a logged-in user. pay stores the game's callback and asks the
 * gateway to consume any pending purchase of the product. Consume state 1 reports success, -1
 * reports failure 402, and 0 continues to a product query. queryProductsAndPay takes the first
 * product returned and passes its price, currency, id and title to submitPayOrder. submitPayOrder
 * creates the server order on the endpoint chosen by the gateway's pay type, with an observer
 * chosen by isconfirm.
 */
package com.tortatix.pwrdsdk_lib.init;

import android.content.Context;

import com.tortatix.gateway.gwsdk_library.GWSdkPlatform;
import com.tortatix.gateway.gwsdk_library.IGWSdkAPICallback;
import com.tortatix.gateway.gwsdk_library.bean.Product;
import com.tortatix.pwrdsdk_base.util.LogUtil;
import com.tortatix.pwrdsdk_lib.IPwrdSdkAPICallback;
import com.tortatix.pwrdsdk_lib.core.SdkManager;
import com.tortatix.pwrdsdk_lib.bean.UserInfo;
import com.tortatix.pwrdsdk_lib.gateway.GatewayError;
import com.tortatix.pwrdsdk_lib.net.ApiServiceManager;
import com.tortatix.pwrdsdk_lib.net.observer.PayGameObserver;
import com.tortatix.pwrdsdk_lib.net.observer.PayUIObserver;
import com.tortatix.pwrdsdk_lib.utils.ErrorDialogHelper;

import java.util.ArrayList;
import java.util.List;

public class PayAssistPlatform {

	public static void pay(final Context context, final String productId, final String orderId,
			final String roleId, final String serverId, final String paySuccessUrl, final String extraInfo,
                           final IPwrdSdkAPICallback.IPwrdPayCallback payCallback, final boolean isconfirm) {

		LogUtil.logInfo("---PayAssistPlatform---开始支付productId: " + productId);
        // The callback is stored before the login check. Later failures in this file read it back
        // from SdkManager rather than from the parameter.
        SdkManager.getInstance().setPayCallback(payCallback);
		final UserInfo userInfo = SdkManager.getInstance().getUserInfo();
		// Without a logged-in user the purchase stops here, and the callback is not told.
		if (userInfo == null) {
			LogUtil.logError("---PayAssistPlatform---支付失败（用户未登录）");
			return;
		}

		IGWSdkAPICallback.ISdkConsumeCallback consumerCallback = new IGWSdkAPICallback.ISdkConsumeCallback() {
			@Override
			public void onConsumeFinish(int state) {
				// Only states 1, -1 and 0 are handled; any other value ends the flow silently.
				// State 1 reports success straight from the consume step, without creating a new
				// order.
				if (state == 1) {
					LogUtil.logInfo("---PayAssistPlatform---consumeBeforePay is success.");
					if (payCallback != null) {
						payCallback.onPaySuccess();
					}
				} else if (state == -1) {
					if (payCallback != null) {
						payCallback.onPayFail(402, "gateway confirm fail");
					}
				} else if (state == 0) {
					// Only the requested product id is queried, as a one-element list.
					List<String> skus = new ArrayList<>();
					skus.add(productId);
					queryProductsAndPay(context, userInfo, orderId, roleId, serverId, paySuccessUrl,
							extraInfo, isconfirm, skus);
				}
			}
		};

		GWSdkPlatform.getInstance().consumeBeforePay(context, productId, userInfo.getUid(),
				consumerCallback);
	}

	private static void queryProductsAndPay(final Context context, final UserInfo userInfo,
			final String orderId, final String roleId, final String serverId, final String paySuccessUrl,
			final String extraInfo, final boolean isconfirm, List<String> skus) {
		IGWSdkAPICallback.ISdkSkuDetailsCallback skuCallback = new IGWSdkAPICallback.ISdkSkuDetailsCallback() {

			@Override
			public void onQuerySuccess(List<Product> list) {
				if (list != null && !list.isEmpty()) {
					// Only the first product is used; any further entries are ignored.
					Product product = list.get(0);
					submitPayOrder(context, userInfo.getUid(), orderId, roleId, serverId, paySuccessUrl,
							product.getPrice(), product.getCurrency(),
							product.getProductId(), product.getTitle(), userInfo.getToken(), extraInfo,
							isconfirm);
				} else {
                    // An empty or null result fails with code 401 through the callback stored in
                    // pay.
                    if (SdkManager.getInstance().getPayCallback() != null) {
                        SdkManager.getInstance().getPayCallback().onPayFail(401,
                                "error related to Google Play");
                    }
                    LogUtil.logError("---PayAssistPlatform---gameAddCash:QueryProducts is null or empty");
				}

			}

			@Override
			public void onQueryFailure(final int code) {
				// The gateway code is turned into a code and message by GatewayError. The pay
				// callback receives them only after the user confirms the error dialog.
				final GatewayError errorData = GatewayError.getError(context, code);
				LogUtil.logError("---PayAssistPlatform-----gameAddCash--onQueryFailure; code = "
						+ errorData.code + ", errorMsg = " + errorData.message);
				ErrorDialogHelper.showErrorDialog(context, errorData.code, errorData.message, new ErrorDialogHelper.ErrorDialogCallback() {
                    @Override
                    public void onConfirm() {
                        if (SdkManager.getInstance().getPayCallback() != null) {
                            SdkManager.getInstance().getPayCallback().onPayFail(errorData.code, errorData.message);
                        }
                    }
                });


			}

		};
		GWSdkPlatform.getInstance().getPurchaseProducts(context, skus, true, skuCallback);
	}

	private static void submitPayOrder(Context context, String uid, String orderId, String roleId,
			String serverId, String paySuccessUrl, String price, String currency, String productId,
			String productDesc, String token, String extraInfo, boolean isconfirm) {
		// Pay type 0 creates the order with createOrder; any other value uses oneStoreCreateOrder.
		// In both cases isconfirm picks PayUIObserver (true) or PayGameObserver (false), and the
		// pay type is passed to the observer.
		int payType = GWSdkPlatform.getInstance().getPayType(context);
		if (payType == 0) {
			if (isconfirm) {
				ApiServiceManager.createOrder(context, uid, orderId, roleId, serverId, paySuccessUrl,
						price, currency, productId, productDesc, token, extraInfo, new PayUIObserver(context,
								productId, orderId, roleId, serverId, payType));
			} else {
				ApiServiceManager.createOrder(context, uid, orderId, roleId, serverId, paySuccessUrl, price,
						currency, productId, productDesc, token, extraInfo, new PayGameObserver(context,
								productId, orderId, roleId, serverId, payType));
			}
		} else {
			if (isconfirm) {
				ApiServiceManager.oneStoreCreateOrder(context, uid, orderId, roleId, serverId, paySuccessUrl,
						price, currency, productId, productDesc, token, extraInfo, new PayUIObserver(context,
								productId, orderId, roleId, serverId, payType));
			} else {
				ApiServiceManager.oneStoreCreateOrder(context, uid, orderId, roleId, serverId,
						paySuccessUrl, price, currency, productId, productDesc, token, extraInfo,
						new PayGameObserver(context, productId, orderId, roleId, serverId, payType));
			}
		}
	}

}
