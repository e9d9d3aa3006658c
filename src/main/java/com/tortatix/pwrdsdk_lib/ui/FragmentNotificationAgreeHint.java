/*
 * Shows the push-consent text, taken from SdkManager's push contract or a localized default, with
 * agree and disagree buttons. The listener lives in a static field, so it outlives any one
 * instance of the page. The agree button, the disagree button and the back key all end in answer,
 * which hands that listener at most one result and then clears it.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;
import com.tortatix.pwrdsdk_base.config.AppConfig;
import com.tortatix.pwrdsdk_lib.core.SdkManager;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageFragment;

/**
 * Asks the user to agree to push notifications, with the server's push contract when it sent one;
 * the answer goes to the listener set before the page opens.
 */
public class FragmentNotificationAgreeHint extends BaseLanguageFragment {

    public interface AgreeStateListener {
        void onAgreed();

        void onDisagreed();
    }

    private static AgreeStateListener sAgreeStateListener;

    public static void setAgreeStateListener(AgreeStateListener listener) {
        sAgreeStateListener = listener;
    }

    @ViewMapping(str_ID = "global_tv_push_hint", type = "id")
    TextView mHint;
    @ViewMapping(str_ID = "global_btn_push_disagree", type = "id")
    Button mDisagree;
    @ViewMapping(str_ID = "global_btn_push_agree", type = "id")
    Button mAgree;

    @Override
    protected String getLayoutId() {
        return "global_fragment_notification_agree_hint";
    }

    @Override
    protected void onInitData() {
    }

    @Override
    protected void onInitView() {
        refreshViewForLanguageChanged(mActivity);
        mAgree.setOnClickListener(view -> answer(true));
        mDisagree.setOnClickListener(view -> answer(false));
    }

    @Override
    public void onBackPressed() {
        // Leaving with the back key counts as disagreeing, so the listener still hears an answer
        // when the page closes this way.
        answer(false);
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {
        String contract = SdkManager.getInstance().getPushContract();
        // TextUtils.isEmpty treats null and empty alike, so a missing contract falls back to the
        // localized default hint.
        mHint.setText(TextUtils.isEmpty(contract) ? AppConfig.getString(context, "global_lib_push_agree_hint") : contract);
        mAgree.setText(AppConfig.getString(context, "global_lib_agree"));
        mDisagree.setText(AppConfig.getString(context, "global_lib_disagree"));
    }

    private void answer(boolean agreed) {
        // The listener is read and cleared before anything else, so a second answer, such as a
        // back press right after a tap, finds null and reports nothing.
        AgreeStateListener listener = sAgreeStateListener;
        sAgreeStateListener = null;
        // The close is requested before the listener runs.
        finishSelf();
        if (listener != null) {
            if (agreed) {
                listener.onAgreed();
            } else {
                listener.onDisagreed();
            }
        }
    }
}
