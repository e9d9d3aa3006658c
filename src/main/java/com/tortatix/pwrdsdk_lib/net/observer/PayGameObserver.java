/*
 * Runs one in-game purchase from a created order through to server confirmation. The create-order
 * response supplies a gateway order id, and doPay starts the gateway SDK payment for the logged-in
 * user. PayGameCallback relays the payment outcome to the game's pay callback held by SdkManager.
 * On success it calls ApiServiceManager.confirmOrder with the receipt, and a successful
 * confirmation makes recordConfirmOrder send the reporting events the server flags. The product,
 * game, channel, server and type passed to the constructor are kept on the observer and read again
 * at confirmation and reporting time.
 */
package com.tortatix.pwrdsdk_lib.net.observer;

import android.app.Activity;
import android.content.Context;

import com.tortatix.gateway.gwsdk_library.GWSdkPlatform;
import com.tortatix.gateway.gwsdk_library.IGWSdkAPICallback;
import com.tortatix.gateway.gwsdk_library.bean.PurchaseInfo;
import com.tortatix.pwrdsdk_base.util.LogUtil;
import com.tortatix.pwrdsdk_lib.core.SdkManager;
import com.tortatix.pwrdsdk_lib.bean.ConfirmOrderBean;
import com.tortatix.pwrdsdk_lib.bean.CreateOrderBean;
import com.tortatix.pwrdsdk_lib.bean.UserInfo;
import com.tortatix.pwrdsdk_lib.gateway.GatewayError;
import com.tortatix.pwrdsdk_lib.moudle.record.RecordReporter;
import com.tortatix.pwrdsdk_lib.net.ApiServiceManager;
import com.tortatix.pwrdsdk_lib.net.observer.base.ActivityListResponseHandler;
import com.tortatix.pwrdsdk_lib.utils.ErrorDialogHelper;

public class PayGameObserver extends ActivityListResponseHandler {

    private String productId;
    String gameId;
    String channel;
    String serverId;
    /**
     * Selects the confirm-order type: 0 maps to 1, and every other value maps to 11.
     */
    int type;

    public PayGameObserver(Context context, String productId, String platformGameId, String channel, String camBaseServerId, int type) {
        super(context);
        this.productId = productId;
        this.gameId = platformGameId;
        this.channel = channel;
        this.serverId = camBaseServerId;
        this.type = type;
    }

    @Override
    protected void onError(int errorCode, String errorInfo) {
        LogUtil.error("--PayGameObserver--" + "error"
                + "\t" + "code:" + errorCode
                + "\t" + "errorMsg:" + errorInfo);
        // The game's callback is optional, so each notification in this file checks it for null
        // first.
        if (SdkManager.getInstance().getPayCallback() != null) {
            SdkManager.getInstance().getPayCallback().onPayFail(errorCode, errorInfo);
        }
    }

    @Override
    protected String getTag() {
        return mContext.toString();
    }

    @Override
    protected void onSuccess(Object data) {
        onCreateOrderSuccess((CreateOrderBean) data);
    }

    /**
     * Payment starts only after the order is created, so the gateway order id from this response
     * ties the payment to that order.
     */
    protected void onCreateOrderSuccess(CreateOrderBean data) {

        LogUtil.info("--PayGameObserver--" + "下单成功GateWayOrderId=" + data.getGatewayOrderId());
        doPay(data.getGatewayOrderId());
    }

    /**
     * mContext is cast to Activity, so this observer must be built with an Activity context. When
     * no user is logged in, the method logs and returns: no payment starts and the game's pay
     * callback is not called.
     */
    private void doPay(String gatewayOrderId) {
        final UserInfo userInfo = SdkManager.getInstance().getUserInfo();
        if (userInfo == null) {
            LogUtil.error("--PayGameObserver--" + "userInfo is empty!");
            return;
        }
        GWSdkPlatform.getInstance().doSdkPay(
                (Activity) mContext,
                productId,
                userInfo.getUid(),
                gatewayOrderId,
                new PayGameCallback(this, userInfo)
        );
    }

    /**
     * Carries the observer and the UserInfo captured when payment began, so confirmation uses that
     * same uid and token.
     */
    class PayGameCallback implements IGWSdkAPICallback.ISdkPayCallback {

        final PayGameObserver observer;
        final UserInfo userInfo;

        PayGameCallback(PayGameObserver observer, UserInfo userInfo) {
            this.observer = observer;
            this.userInfo = userInfo;
        }

        @Override
        public void onPaySuccess(String orderId, PurchaseInfo purchaseInfo) {
            LogUtil.info("--PayGameObserver--" + "支付成功" + orderId);
            // The game hears of success here, before the server confirms the order, and a later
            // confirmation failure does not change what it was told.
            if (SdkManager.getInstance().getPayCallback() != null) {
                SdkManager.getInstance().getPayCallback().onPaySuccess();
            }
            // Worked example: type 0 gives order type 1, and type 1 or 5 gives 11.
            long orderType = (observer.type == 0) ? 1 : 11;
            ApiServiceManager.confirmOrder(
                    observer.mContext,
                    orderType,
                    userInfo.getUid(),
                    observer.gameId,
                    observer.channel,
                    observer.serverId,
                    orderId,
                    userInfo.getToken(),
                    purchaseInfo.getReceiptSignature(),
                    purchaseInfo.getReceipt(),
                    new PayGameConfirmObserver(this, observer.mContext)
            );
        }

        @Override
        public void onPayFailure(int errorCode) {
            // Turns the raw gateway code into a GatewayError carrying the code and message shown
            // to the user and sent to the game.
            final GatewayError error = GatewayError.getError(observer.mContext, errorCode);
            LogUtil.error("--PayGameObserver--" + "支付失败; code = "
                    + error.code + ", errorMsg = " + error.message);
            // onPayFail is sent only from the dialog's onConfirm, so the game learns of the
            // failure after the user confirms the error dialog.
            ErrorDialogHelper.showErrorDialog(observer.mContext, error.code, error.message, new ErrorDialogHelper.ErrorDialogCallback() {
                @Override
                public void onConfirm() {
                    if (SdkManager.getInstance().getPayCallback() != null) {
                        SdkManager.getInstance().getPayCallback().onPayFail(error.code, error.message);
                    }
                }
            });
        }

        @Override
        public void onPayCancel() {
            // A cancel goes straight to the game, with no dialog and no server call.
            if (SdkManager.getInstance().getPayCallback() != null) {
                SdkManager.getInstance().getPayCallback().onPayCancel();
            }
            LogUtil.info("--PayGameObserver--" + "支付取消");
        }

        /**
         * Handles the confirmOrder response for one payment. Errors are only logged, because the
         * game was already told the payment succeeded.
         */
        class PayGameConfirmObserver extends ActivityListResponseHandler {

            final PayGameCallback payCallback;

            PayGameConfirmObserver(PayGameCallback payCallback, Context context) {
                super(context);
                this.payCallback = payCallback;
            }

            @Override
            protected void onError(int errorCode, String errorInfo) {
                LogUtil.error("--PayGameObserver--" + "confirmOrder--"
                        + "\t" + "code:" + errorCode
                        + "\t" + "errorMsg:" + errorInfo);
            }

            @Override
            protected String getTag() {
                return mContext.toString();
            }

            @Override
            protected void onSuccess(Object data) {
                onConfirmOrderSuccess((ConfirmOrderBean) data);
            }

            protected void onConfirmOrderSuccess(ConfirmOrderBean data) {
                LogUtil.info("--PayGameObserver--" + data);
                // Reporting runs on the outer observer, so it uses that observer's channel and
                // serverId and the user captured at payment time.
                payCallback.observer.recordConfirmOrder(data, payCallback.userInfo);
            }
        }
    }

    /**
     * Checks each of the three flags on its own and needs it to equal exactly 1, so none, any or
     * all of the reports may be sent for one confirmation. A null bean or user sends nothing.
     */
    final void recordConfirmOrder(ConfirmOrderBean data, UserInfo userInfo) {
        if (data == null || userInfo == null) {
            return;
        }

        if (data.getFirstConfirm() == 1) {
            RecordReporter.reportFirstPay(userInfo.getUid(), channel, serverId);
        }

        if (data.getAddAfLog() == 1) {
            RecordReporter.reportAdRoleEvent(userInfo.getUid(), channel, serverId,
                    data.getAfLogAmount(), data.getAfLogCurrency());
        }

        if (data.getAddFacebookLog() == 1) {
            RecordReporter.reportAdUserEvent(userInfo.getUid(), channel, serverId,
                    data.getFacebookLogAmount(), data.getFacebookLogCurrency());
        }
    }
}
