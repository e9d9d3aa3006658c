/*
 * Shows every login type in a two-column grid, with a guest entry added first, and starts the
 * chosen login when an item is tapped. onInitData copies the SDK's type list, and onInitView sets
 * up the back button and the grid. The position passed to the item-click listener is used directly
 * as an index into mLoginTypes, the same list given to the adapter. Each tap also reports a record
 * event.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;
import com.tortatix.pwrdsdk_lib.adapter.LoginTypeAdapter;
import com.tortatix.pwrdsdk_lib.core.SdkManager;
import com.tortatix.pwrdsdk_lib.moudle.record.RecordReporter;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLoginFragment;
import com.tortatix.pwrdsdk_lib.ui.view.SdkHeadTitleView;
import com.tortatix.pwrdsdk_lib.utils.ConvertUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多登录方式
 */
public class FragmentLoginOtherWays extends BaseLoginFragment {

    private String TAG = "----FragmentLoginOtherWays----";

    @ViewMapping(str_ID = "global_nav_bar_other_ways", type = "id")
    SdkHeadTitleView mGlobalNavBarOtherWays;//more ways more way
    @ViewMapping(str_ID = "global_recycle_login_type", type = "id")
    RecyclerView mGlobalRecycleLoginType;

    /**
     * Starts empty, is filled once in onInitData and is handed to LoginTypeAdapter, so grid
     * positions match indexes here.
     */
    private List<Integer> mLoginTypes = new ArrayList<>();//more ways:for login

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    @Override
    protected String getLayoutId() {
        return "global_fragment_login_other_ways";
    }

    @Override
    protected void onInitData() {
        // The size check stops a second onInitData call on this instance from adding the types and
        // the guest entry twice.
        if (mLoginTypes.size() == 0) {
            // If the SDK returns null, the list stays empty and gets no guest entry either.
            if (SdkManager.getInstance().getLoginTypes() != null) {
                // Copied into this list so that inserting the guest entry leaves SdkManager's list
                // unchanged; for example, [7, 13] becomes [0, 7, 13].
                mLoginTypes.addAll(SdkManager.getInstance().getLoginTypes());
                mLoginTypes.add(0, Integer.valueOf(0));//guest account add in
            }
        }
    }

    @Override
    protected void onInitView() {
        initNavBar();
        initRecycleLogin();
    }

    /**
     * 返回
     */
    private void initNavBar() {
        mGlobalNavBarOtherWays.setLeftVisibility(View.VISIBLE);
        // Back returns to the previous fragment, while the close callback is left empty.
        mGlobalNavBarOtherWays.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                goBack();
            }

            @Override
            public void clickNavClose() {
            }
        });
    }

    /**
     * more ways recycleView
     */
    private void initRecycleLogin() {
        // Two columns, so [0, 7, 13] shows guest and phone on the first row and migration code on
        // the second.
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 2);
        mGlobalRecycleLoginType.setLayoutManager(layoutManager);
        LoginTypeAdapter adapter = new LoginTypeAdapter(mActivity, mLoginTypes);
        mGlobalRecycleLoginType.setAdapter(adapter);
        adapter.setOnItemClickListener(new LoginTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                //点击事件
                int loginType = mLoginTypes.get(position);
                // 0: guest, 7: phone, 13: migration code, others: third-party auth
                if (loginType == 0) {
                    guestLogin(mActivity, FragmentLoginOtherWays.this);
                } else if (loginType == 7) {
                    phoneLogin(mActivity);
                } else if (loginType == 13) {
                    migrationCodeLogin(mActivity);
                } else {
                    thirdAuth(mActivity, FragmentLoginOtherWays.this, loginType);
                }

                // Reports the same type the branch above used, after the login call.
                RecordReporter.reportByName(mActivity, ConvertUtil.getRecordName(mLoginTypes.get(position)));
            }
        });
    }

}
